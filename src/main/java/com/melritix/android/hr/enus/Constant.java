/*
 * Gathers the app's shared string constants: server path suffixes, reply codes, storage folder
 * paths, local table names, action names, and keys for JSON fields, request parameters, intent
 * extras and table columns. Many keys serve more than one of these roles at once. Changing a value
 * can therefore affect a server field, a stored column and an intent extra together. Several
 * differently named constants hold the same string, and each one must be changed on its own.
 */
package com.melritix.android.hr.enus;

import android.os.Environment;

public class Constant {
    /**
     * Base for every API path below. getCard builds its URL as this value followed by
     * API_CARD_INFORMATION, so the base must end in a slash and the paths must not start with one.
     */
    public static final String URL_API_DOMAIN = "https://api.example/";
    public static final String URL_EXHIBITION_DOMAIN = "https://www.exhibition.example/";
    public static final String API_VISITOR_LOGIN = "taitra/api/user/login";
    public static final String API_VISITOR_LOGOUT = "taitra/api/user/logout";
    public static final String API_VISITOR_SIGN = "taitra/api/user/sign";
    public static final String API_VISITOR_UPDATE = "taitra/api/user/update";
    public static final String URL_FORGET_PASSWORD = "taitra/password/forget";
    public static final String API_VISITOR_FAVORITE = "taitra/api/user/collect/list";
    public static final String API_SEARCH_INDEX = "taitra/api/searchIndex";
    public static final String API_FCM_TOKEN_UPDATE = "taitra/api/fcmToken/update";
    public static final String API_COLLECTION_RECORD_UPDATE = "taitra/api/collectRecord/update";
    /**
     * Card requests use this path with user_id and target_id as query parameters.
     */
    public static final String API_CARD_INFORMATION = "taitra/api/card";
    public static final String API_CARD_COLLECTION = "taitra/api/card/collect/list";
    public static final String API_CARD_COLLECTION_UPDATE = "taitra/api/card/collect/list/update";
    public static final String API_CARD_COLLECT = "taitra/api/card/collect";
    /**
     * Target of updateCard's POST requests in CardDetailActivity.
     */
    public static final String API_CARD_UPDATE = "taitra/api/card/update";
    public static final String API_CARD_EXPORT = "taitra/api/card/export";
    public static final String API_NEWS_UPDATE = "taitra/api/htmlMessage";
    public static final String API_LIST_VERSION = "taitra/api/data/version";
    public static final String API_EVENT_LIST = "taitra/api/event/list";
    public static final String API_PRODUCT_LIST = "taitra/api/product/list";
    public static final String API_EXHIBITOR_LIST = "taitra/api/exhibitor/list";

    /**
     * Compared against the result_code field of a reply. Card data is accepted only when the field
     * equals this value.
     */
    public static final String RESPONSE_CODE_SUCCESS = "S1";
    public static final String RESPONSE_CODE_ACCOUNT_NOT_EXIST = "F1";
    /**
     * This value is a prefix of F1 and F2, so reply codes must be compared with equals, not
     * startsWith or contains.
     */
    public static final String RESPONSE_CODE_ACCOUNT_ALREADY_EXIST = "F";
    public static final String RESPONSE_CODE_WRONG_PASSWORD = "F2";
    public static final String RESPONSE_CODE_DUPLICATE = "S2";

    /**
     * Each path is built once, when the class loads, from the external storage directory. Each
     * ends with a slash, so a file name can follow directly.
     */
    public static final String USER_FOLDER_PATH = Environment.getExternalStorageDirectory() + "/.HR2018/user/";
    public static final String TICKET_FOLDER_PATH = Environment.getExternalStorageDirectory() + "/.HR2018/ticket/";
    public static final String EXHIBITOR_FOLDER_PATH = Environment.getExternalStorageDirectory() + "/.HR2018/exhibitor/";
    public static final String SIDEBAR_ICON_FOLDER_PATH = Environment.getExternalStorageDirectory() + "/.HR2018/sidebar_icon/";
    public static final String PRODUCT_FOLDER_PATH = Environment.getExternalStorageDirectory() + "/.HR2018/product/";

    // db name
    public static final String DB_NAME_VERSION_LIST = "db_name_version_list";
    /**
     * Table names, like DB_NAME_VERSION_LIST above, are passed to the database helper as the table
     * argument. DB_NAME_CARD_COLLECTION is the card table that CardDetailActivity reads and
     * updates by target_id.
     */
    public static final String DB_NAME_PUSH_NOTIFICATION = "db_name_push_notification";
    public static final String DB_NAME_VISITOR = "db_name_visitor";
    public static final String DB_NAME_EXHIBITOR_LIST = "db_name_exhibitor_list";
    public static final String DB_NAME_PRODUCT_LIST = "db_name_product_list";
    public static final String DB_NAME_SCHEDULE_LIST = "db_name_schedule_list";
    public static final String DB_NAME_CARD_COLLECTION = "db_name_card_collection";
    public static final String DB_NAME_COLLECTION_RECORD = "db_name_collection_record";
    public static final String DB_NAME_SEARCH_INDEX = "db_name_search_index";

    //action type
    public static final String ACTION_REFRESH_EXHIBITOR_LIST = "action_refresh_exhibitor_list";
    /**
     * Action names, like ACTION_REFRESH_EXHIBITOR_LIST above. Keep each value unique, so that one
     * action cannot match another.
     */
    public static final String ACTION_REFRESH_PRODUCT_LIST = "action_refresh_product_list";
    public static final String ACTION_REFRESH_SCHEDULE_LIST = "action_refresh_schedule_list";
    public static final String ACTION_NEWS_UPDATE = "action_news_update";
    public static final String ACTION_PUSH_NOTIFICATION_UPDATE = "action_push_notification_update";

    /**
     * The event, product and exhibitor groups all use "id" and "name" for their id and name keys,
     * so those strings are shared across the groups.
     */
    public static final String EVENT_LIST_ID = "id";
    public static final String EVENT_LIST_CONTENT = "introduction";
    public static final String EVENT_LIST_LOCATION = "location";
    public static final String EVENT_LIST_NAME = "name";
    public static final String EVENT_LIST_CONTACT = "contact";
    public static final String EVENT_LIST_WEBSITE = "webUrl";
    public static final String EVENT_LIST_ORGANIZER = "organizer";
    public static final String EVENT_LIST_START_TIME = "startDate";
    public static final String EVENT_LIST_END_TIME = "endDate";

    public static final String PRODUCT_ID = "id";
    public static final String PRODUCT_EXHIBITOR_NAME = "exhibitorName";
    public static final String PRODUCT_EXHIBITOR_ID = "exhibitorID";
    public static final String PRODUCT_NAME = "name";
    public static final String PRODUCT_IMAGE = "image";
    public static final String PRODUCT_DESCRIPTION = "description";
    public static final String PRODUCT_SPECIFICATION = "specification";
    // 展面
    public static final String PRODUCT_SHOW_BOOTS = "showBoots";

    public static final String EXHIBITOR_ID="id";
    public static final String EXHIBITOR_NAME="name";
    public static final String EXHIBITOR_BOOTH_NO="boothNo";
    public static final String EXHIBITOR_SHOW_AREA = "showArea"; // 展廳
    public static final String EXHIBITOR_SHOW_VENUES ="showVenues"; //展面
    public static final String EXHIBITOR_LOGO = "logo";
    /**
     * EXHIBITOR_ADDRESS and EXHIBITOR_TEL hold the same strings as VISITOR_COMPANY_ADDRESS and
     * VISITOR_COMPANY_TEL.
     */
    public static final String EXHIBITOR_ADDRESS = "comAddress";
    public static final String EXHIBITOR_SALES_CONTACT = "salesContact";
    public static final String EXHIBITOR_WEBSITE = "webSite";
    public static final String EXHIBITOR_TEL = "comTel";
    public static final String EXHIBITOR_FAX = "comFax";
    public static final String EXHIBITOR_BRAND_NAME = "brandName";
    public static final String EXHIBITOR_MAIN_PRODUCT = "mainProduct";

    // data
    public static final String DATA = "data";

    // result code
    public static final String RESULT_CODE = "result_code";
    /**
     * DATA, above, is both the reply field holding the payload and the intent extra key under
     * which EventReminder passes its bundle. RESULT_CODE names the reply field that is checked
     * against RESPONSE_CODE_SUCCESS.
     */
    public static final String RESULT_MESSAGE = "result_message";
    public static final String NO_RESPONSE = "no_response";

    // search
    public static final String SEARCH_SOURCE_ID = "source_id";
    /**
     * Search keys, like SEARCH_SOURCE_ID above. SEARCH_TYPE is "type" while CARD_TYPE is "Type".
     * Keys are case-sensitive, so the two cannot stand in for each other.
     */
    public static final String SEARCH_TYPE = "type";
    public static final String SEARCH_CONTENT = "content";
    public static final String SEARCH_NAME = "name";
    public static final String SEARCH_TYPE_PRODUCT = "product";
    public static final String SEARCH_TYPE_EVENT = "event";
    public static final String SEARCH_TYPE_EXHIBITOR = "exhibitor";

    // intent parms
    public static final String TARGET_ID ="target_id";
    /**
     * TARGET_ID, above, has three uses in CardDetailActivity: the intent extra naming the card, a
     * query parameter, and the column in the where clause. USER_ID and TARGET_ID hold the same
     * values as COLLECTION_USER_ID and COLLECTION_TARGET_ID.
     */
    public static final String USER_ID = "user_id";
    public static final String CLIENT_OS = "client_os";
    public static final String VERSION ="version";
    public static final String NO_COUNTRY ="NO_COUNTRY";

    // version
    public static final String VERSION_EVENT_LIST = "version_event_list";
    public static final String VERSION_EXHIBITOR_LIST = "version_exhibitor_list";
    public static final String VERSION_PRODUCT_LIST = "version_product_list";

    // filter
    public static final String FILTER_TYPE ="filterType";
    /**
     * The filter keys mix camelCase and snake_case spellings. Only the exact string matters, so
     * the reading and writing sides must use the same constant.
     */
    public static final String FILTER_COUNTRY_ID ="filter_country_id";
    public static final String FILTER_CATEGORY_ID ="filter_category_id";
    public static final String FILTER_AREA_ID ="filter_area_id";
    public static final String FILTER_DATE ="filter_date";
    public static final String FILTER_NAME_ID ="filter_name_id";

    // filter index
    public static final String FILTER_INDEX = "filterIndex";
    public static final String FILTER_COUNTRY_INDEX = "filterCountryIndex";
    public static final String FILTER_CATEGORY_INDEX ="filterCategoryIndex";
    public static final String FILTER_AREA_INDEX = "filterAreaIndex";
    public static final String FILTER_NAME_INDEX="filterNameIndex";

    // collection record
    public static final String COLLECTION_USER_ID ="user_id";
    public static final String COLLECTION_TARGET_TYPE="target_type";
    public static final String COLLECTION_TARGET_NAME="target_name";
    public static final String COLLECTION_TARGET_ID = "target_id";
    public static final String COLLECTION_TIME ="time";
    /**
     * CardDetailActivity writes 1 under this column each time a card's note is saved.
     */
    public static final String COLLECTION_STATUS ="status";

    // visitor data
    public static final String VISITOR_ID = "id";
    /**
     * Visitor keys, like VISITOR_ID above, use lower-case "name" and "email". The card keys below
     * use "Name" and "Email", so visitor data and card data cannot be read with each other's keys.
     */
    public static final String VISITOR_NAME = "name";
    public static final String VISITOR_EMAIL = "email";
    public static final String VISITOR_QR_CODE ="qrCode";
    public static final String VISITOR_COMPANY_NAME ="comName";
    public static final String VISITOR_COMPANY_TITLE = "comTitle";
    public static final String VISITOR_COMPANY_COUNTRY = "comCountry";
    public static final String VISITOR_COMPANY_ADDRESS ="comAddress";
    public static final String VISITOR_COMPANY_TEL = "comTel";
    public static final String VISITOR_COMPANY_MOBILE ="comMobile";
    public static final String VISITOR_COMPANY_WEBSITE ="comWebsite";

    // ACCOUNT INFO
    public static final String ACCOUNT = "account";
    public static final String PASSWORD = "password";

    // email card
    public static final String CARD_NAME = "Name";
    /**
     * The card keys, with CARD_NAME above, are both JSON field names in the card reply and column
     * names in the card table. CardDetailActivity copies each value across under the same key.
     */
    public static final String CARD_COMPANY_NAME = "Company_Name";
    public static final String CARD_EMAIL = "Email";
    public static final String CARD_COUNTRY = "Country_Code";
    /**
     * Intent extra that carries the card's type back to the card list.
     */
    public static final String CARD_TYPE ="Type";
    /**
     * Note column. It is written on save and never by the server refresh.
     */
    public static final String CARD_NOTE = "note";

    public static final String DEVICE_ID = "device_id";
    public static final String DEVICE_TOKEN = "device_token";
    public static final String LOCALE = "language";

    public static final String EVENT_ID ="event_id";
    public static final String EVENT_TITLE ="event_title";
    public static final String EVENT_PLACE = "event_place";
    public static final String EVENT_CONTENT ="event_content";
    public static final String EVENT_START_TIME ="event_start_time";
    public static final String EVENT_END_TIME ="event_end_time";
    public static final String EVENT_REMINDER_INDEX = "event_reminder_index";

    /**
     * Another "id" key. It differs from the other "id" constants only by name.
     */
    public static final String PUSH_NOTIFICATION_ID ="id";
    public static final String PUSH_NOTIFICATION_DATE ="date";
    public static final String PUSH_NOTIFICATION_NEWS = "news";
    public static final String PUSH_NOTIFICATION_TITLE ="title";
    public static final String PUSH_NOTIFICATION_CONTENT ="content";

    public static final String REFRESH_USER_PROFILE_IMAGE ="refresh_user_profile_image";
    public static final String SHOW_ID_YEAR = "showIDYear";
    public static final String SHOW_ID_YEAR_PARAMS = "HR2018";
    public static final String REFRESH_USER_DATA = "refresh_user_data";
    public static final String FROM_SEARCH = "from_search";
    public static final String FROM_MAP ="from_map";
    public static final String VISITOR_UPDATE = "visitor_update";

    /**
     * Relative paths, one per language. Neither starts with a slash.
     */
    public static final String URL_EULA_EN = "en_US/privacy/info.html";
    public static final String URL_EULA_ZH = "zh_TW/privacy/info.html";

    public static final String SOURCE_INDEX_ID = "source_index_id";
}
