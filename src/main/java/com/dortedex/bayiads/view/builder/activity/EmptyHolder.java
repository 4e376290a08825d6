/*
 * An empty class with no fields, constructors or methods of its own.
 */
package com.dortedex.bayiads.view.builder.activity;

class EmptyHolder {
}
