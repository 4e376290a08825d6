/*
 * Collects constant texts in one place: store and extra keys, log tags and messages, user-facing
 * texts and asset file names. Changing a key's value means data written under the old value is no
 * longer found.
 */
package com.dortedex.bayiads.view.builder.text;

/**
 * Plain texts, keys and the names of the image files in the app's assets.
 */
public class AdStrings {

    // Keys.
    public static final String settingNodeKey = "setting_node";
    /** Key of the package name in an installed-app map. */
    public static final String packageNameKey = "packageName";
    /**
     * The writing side and the reading side must use the same constant, since only the text links
     * them.
     */
    public static final String EXTRA_AD_INFO = "ad_info";
    public static final String EXTRA_SLOT_ID = "slot_id";
    public static final String EXTRA_POSITION = "position";
    /**
     * Four numbered keys that differ only in their last digit.
     */
    public static final String extraKey1 = "ad_extra_1";
    public static final String extraKey2 = "ad_extra_2";
    public static final String extraKey3 = "ad_extra_3";
    public static final String extraKey4 = "ad_extra_4";
    // App wall store keys. The wall's next page starts after the last stored id, so the current
    // page key is the last-id key.
    public static final String LATEST_LIST_KEY = "app_wall_latest_list";
    public static final String CACHED_LIST_KEY = "app_wall_cached_list";
    public static final String LAST_ID_KEY = "app_wall_last_id";
    /**
     * Holds the same text as LAST_ID_KEY, so both names read and write one entry.
     */
    public static final String CUR_PAGE_KEY = LAST_ID_KEY;
    /**
     * A prefix; callers append to it to form a full key.
     */
    public static final String COUNT_KEY_PREFIX = "count_";

    // Log tags and messages.
    public static final String actionHandlerTag = "AdActionHandler";
    public static final String requestLogTag = "AdRequest";
    public static final String responseLogTag = "AdResponse";
    public static final String deleteAdIdSubject = "deleteAdId";
    /**
     * Ends with a space, so a value appended to it reads as a separate word.
     */
    public static final String removedAdMessage = "removed stored ad of ";

    // Texts.
    public static final String RECOMMEND_TITLE = "Recommended apps";
    public static final String loadingText = "Loading...";
    /**
     * Top and bottom lines of one failure message.
     */
    public static final String loadFailTextTop = "Loading failed.";
    public static final String loadFailTextBottom = "Tap to try again.";
    public static final String footerText = "More";
    /**
     * Same text as loadFailTextTop but a separate constant, so changing one leaves the other as it
     * is.
     */
    public static final String statusTitleFirstLine = "Loading failed.";
    public static final String statusTitleSecondLine = "Please check the network.";
    public static final String statusActionText = "Try again";
    public static final String stateTitle = "The details could not be loaded.";
    public static final String stateHint = "Tap the button to try again.";
    public static final String downloadText = "Download";
    /**
     * Same text as downloadText; the two can differ only if one of them is edited.
     */
    public static final String notDownloadedText = "Download";
    public static final String fileReadyText = "Install";
    public static final String installedText = "Launch";
    public static final String openText = "Open";
    /**
     * Ends with three dots, like loadingText.
     */
    public static final String progressLabel = "Downloading...";
    public static final String versionLabel = "Version: ";
    public static final String sizeLabel = "Size: ";
    public static final String introTitle = "Introduction";
    public static final String commentTitle = "Comments";
    public static final String moreText = "More";
    /**
     * Same text as moreText and footerText.
     */
    public static final String collapsedLabel = "More";
    public static final String expandedLabel = "Less";
    public static final String downloadSuccessToast = "Download finished.";
    public static final String downloadFailureToast = "Download failed.";

    // Image files in the app's assets.
    public static final String buttonImage = "button_open.png";
    public static final String buttonPressedImage = "button_open_pressed.png";
    public static final String buttonImageKind2 = "button_download.png";
    public static final String buttonImageKind2Pressed = "button_download_pressed.png";
    public static final String closeButtonImage = "button_close.png";
    public static final String BACK_ICON = "icon_back.png";
    public static final String ARROW_ICON = "icon_arrow.png";
    public static final String CHECKED_ICON = "icon_checked.png";
    public static final String UNCHECKED_ICON = "icon_unchecked.png";
    public static final String LIST_DIVIDER = "list_divider.png";
    public static final String listFooter = "list_footer.png";
    public static final String footerBackground = "footer_background.png";
    /**
     * Four frames numbered 0 to 3; loadingImage is a separate single image.
     */
    public static final String loadingFrame0 = "loading_0.png";
    public static final String loadingFrame1 = "loading_1.png";
    public static final String loadingFrame2 = "loading_2.png";
    public static final String loadingFrame3 = "loading_3.png";
    public static final String loadingImage = "loading_spinner.png";
    public static final String loadFailIcon = "icon_load_fail.png";
    public static final String bannerImage = "detail_banner.png";
    public static final String sectionBackground = "section_background.png";
    public static final String statusActionBackground = "button_retry.png";
    public static final String statusActionPressedBackground = "button_retry_pressed.png";
}
