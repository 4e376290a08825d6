/*
 * Handles body encoding at both ends of a request. Before sending, bodies over 500 bytes are
 * gzipped in place and the source type is set to 1. After receiving, a body with encoding 1 is
 * gunzipped back into the compressed-body slot; otherwise it is decoded as UTF-8 into the response
 * string. I/O errors are printed and leave the body as it was.
 */
package com.dortedex.bayiads.view.builder.dispatch.handler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipCodec implements ResultDeliverer<RequestContext>, Processor<RequestContext> {
    private final String tag = GzipCodec.class.getSimpleName();

    @Override
    public void deliver(RequestContext handle) {
        compressBody(handle);
    }

    public void compressBody(RequestContext data) {
        // Bodies of 500 bytes or fewer are sent as is and keep their source type. getBody must be
        // non-null, since its length is read directly.
        if (data.getBody().length > 500) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gout = null;
            try {
                gout = new GZIPOutputStream(out);
                gout.write(data.getBody());
                // finish writes the gzip trailer before the buffer is read; without it the output
                // would be truncated.
                gout.finish();
                data.setBody(out.toByteArray());
                // The source type becomes 1 only after compression succeeds.
                data.setSourceType(1);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (gout != null) {
                    try {
                        gout.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    @Override
    public void process(RequestContext body) {
        decodeBody(body);
    }

    public void decodeBody(RequestContext response) {
        if (!response.isCancelled()) {
            try {
                // The unpacked bytes replace the compressed body instead of setting the response
                // string. ResponseHandler.parseResponse builds its string from those bytes later.
                if (response.getEncoding() == 1) {
                    byte[] body = response.getCompressedBody();
                    ByteArrayInputStream in = new ByteArrayInputStream(body);
                    GZIPInputStream gin = null;
                    try {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        gin = new GZIPInputStream(in);
                        int r;
                        byte[] buffer = new byte[256];
                        // Reads in 256-byte chunks until read returns -1 at the end of the stream.
                        while ((r = gin.read(buffer)) >= 0) {
                            out.write(buffer, 0, r);
                        }
                        response.setCompressedBody(out.toByteArray());
                    } finally {
                        if (gin != null) {
                            try {
                                gin.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    if (response.getCompressedBody() != null) {
                        // When the request is not cancelled, parseResponse later overwrites this
                        // string from the same bytes, using the platform charset.
                        response.setResponseString(new String(response.getCompressedBody(), "UTF-8"));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
