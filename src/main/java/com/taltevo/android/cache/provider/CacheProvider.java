/*
 * Serves a content provider that maps each cache content URI to one SQLite table and limits every
 * read and write to the account id that LocalPreferences reports for the current user. A static
 * list of URI/table pairs is built first, and a UriMatcher built from it gives each pair two
 * codes: an even one for the whole table and an odd one for a single numeric row. getTableName,
 * getUri and getType turn a code back into its pair by halving it. Writes run inside a transaction
 * on the database from CacheDBHelper and notify observers of the URI when rows change. call
 * exposes a delete-then-insert that runs as one transaction.
 */
package com.taltevo.android.cache.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.taltevo.android.preferences.LocalPreferences;

import java.util.ArrayList;
import java.util.List;

public class CacheProvider extends ContentProvider {

    /**
     * A constant declared here can only be used with the provider once a matching ProviderItem is
     * added to sItems; otherwise getTableName and getType reject it with IllegalArgumentException.
     */
    public interface CacheUri {
        /**
         * URI_HEAD is a compile-time constant string, so its value is inlined here even though the
         * outer class declares it further down.
         */
        Uri CONTENT_USER_URI = Uri.parse(CacheProvider.URI_HEAD
                + "user");

        Uri CONTENT_NGROUP = Uri.parse(CacheProvider.URI_HEAD
                + "neighbor_group");

        Uri CONTENT_DRAFT = Uri.parse(CacheProvider.URI_HEAD
                + "draft");

        // im
        Uri BASE_MESSAGE = Uri.parse(CacheProvider.URI_HEAD
                + "base_message");

        Uri CONVERSATION_MESSAGE = Uri.parse(CacheProvider.URI_HEAD
                + "conversation_message");

        Uri SESSION_STORE = Uri.parse(CacheProvider.URI_HEAD
                + "session_store");

        Uri MESSAGE_SNAPSHOT = Uri.parse(CacheProvider.URI_HEAD
                + "message_snapshot");

        Uri ASSIST_INFO = Uri.parse(CacheProvider.URI_HEAD
                + "assist_info");

        Uri CONTENT_POST = Uri.parse(CacheProvider.URI_HEAD
                + "post");

        //群组管理权限申请
        Uri CONTENT_GROUP_MANAGER_APPLY = Uri.parse(CacheProvider.URI_HEAD
                + "group_manager_apply");

        //群组用户权限申请
        Uri CONTENT_GROUP_MEMBER_APPLY = Uri.parse(CacheProvider.URI_HEAD
                + "group_member_apply");

        //首页布局
        Uri CONTENT_LAUNCHPAD_LAYOUT = Uri.parse(CacheProvider.URI_HEAD
                + "launchpad_layout");

        Uri CONTENT_STANDARD_LAUNCHPAD_LAYOUT = Uri.parse(CacheProvider.URI_HEAD
                + "standard_launchpad_layout");


        //首页item
        Uri CONTENT_LAUNCHPAD_ITEMS = Uri.parse(CacheProvider.URI_HEAD
                + "launchpad_items");


        //首页广告位
        Uri CONTENT_BANNER = Uri.parse(CacheProvider.URI_HEAD
                + "banner");

        //首页广告位
        Uri CONTENT_STANDARD_BANNER = Uri.parse(CacheProvider.URI_HEAD
                + "standard_banner");

        //路由跳转
        Uri PATH_REFERENCE = Uri.parse(CacheProvider.URI_HEAD
                + "path_reference");

        //二维码卡片
        Uri QRCODE = Uri.parse(CacheProvider.URI_HEAD
                + "qrcode");

        //通讯录
        Uri CONTACT = Uri.parse(CacheProvider.URI_HEAD + "contact");

        // 论坛筛选帖子namespace缓存
        Uri CONTENT_TOPIC_QUERY_FILTER = Uri.parse(CacheProvider.URI_HEAD + "topic_query_filter");

        // 论坛发帖范围
        Uri CONTENT_TOPIC_SEND_SCOPE = Uri.parse(CacheProvider.URI_HEAD + "topic_send_scope");

        //招租
        Uri CONTENT_BULLETIN_FILTER_CACHE = Uri.parse(CacheProvider.URI_HEAD
                + "bulletin_filter_cache");

        //活动广场
        Uri ACTIVITY = Uri.parse(CacheProvider.URI_HEAD +
                "activity");

        //wifi设置列表
        Uri CONTENT_WIFI_SETTING_LIST_CACHE = Uri.parse(CacheProvider.URI_HEAD
                + "wifi_setting_list_cache");

        //园区动态新闻列表
        Uri CONTENT_NEWS_CACHE = Uri.parse(CacheProvider.URI_HEAD
                +"news_cache");

        //门禁分页列表
        Uri ACLINK_LOG_CACHE = Uri.parse(CacheProvider.URI_HEAD
                +"aclink_log_cache");

        //活动分类
        Uri ACTIVITY_CATEGORY_CACHE =  Uri.parse(CacheProvider.URI_HEAD
                +"activity_category_cache");

        //服务联盟分类
        Uri SERVICE_ALLIANCE_CACHE = Uri.parse(CacheProvider.URI_HEAD
                +"service_alliance_cache");

        Uri APARTMENT_CACHE = Uri.parse(CacheProvider.URI_HEAD
                +"apartment_cache");

        Uri APPROVAL_CACHE = Uri.parse(CacheProvider.URI_HEAD
                +"approval_cache");

        //群组成员列表
        Uri GROUP_MEMBERS_CACHE = Uri.parse(CacheProvider.URI_HEAD
                + "group_members");

        //新版通行证，通知tab 缓存
        Uri PROMOTION_ENTITIES_CACHE = Uri.parse(CacheProvider.URI_HEAD
                + "promotion_entities_cache");

        //电子地图缓存
        Uri COMMUNITY_MAP_CACHE = Uri.parse(CacheProvider.URI_HEAD
                + "community_map_cache");

        //考勤统计
        Uri PUNCH_MONTH_STATUS_CACHE = Uri.parse(CacheProvider.URI_HEAD
                + "punch_month_status_cache");

        Uri PUNCH_DAY_STATUS_CACHE = Uri.parse(CacheProvider.URI_HEAD
                + "punch_day_status_cache");

        //审批列表搜索
        Uri WORKFLOW_SEAERCH = Uri.parse(CacheProvider.URI_HEAD
                + "workflow_search");

        //一指禅组织
        Uri ORGANIZATION_CACHE = Uri.parse(CacheProvider.URI_HEAD
                + "organization");
        // 通讯录v2缓存
        Uri SCENCE_CONTACT_V2_CACHE = Uri.parse(CacheProvider.URI_HEAD
                +"scene_contact_v2");

        Uri ENTERPRISE_DETAIL_CACHE = Uri.parse(CacheProvider.URI_HEAD
                + "enterprise_detail_cache");

        Uri LAUNCHPAD_OPPUSH_CACHE = Uri.parse(CacheProvider.URI_HEAD
                + "launchpad_oppush");

        Uri LAUNCHPAD_APPS_CACHE = Uri.parse(CacheProvider.URI_HEAD
                + "launchpad_apps");

        //小区列表
        Uri COMMUNITY = Uri.parse(CacheProvider.URI_HEAD + "community");

        Uri ADDRESS = Uri.parse(CacheProvider.URI_HEAD + "address");

        // 首页更多列表
        Uri LAUNCHPAD_MORE_ACTION = Uri.parse(CacheProvider.URI_HEAD + "launchpad_more_action");

        //增值服务小区列表
        Uri COMMUNITY_BIZ = Uri.parse(CacheProvider.URI_HEAD + "community_biz");

        Uri LAUNCHPAD_APP_CATEGORY_CACHE = Uri.parse(CacheProvider.URI_HEAD + "launchpad_app_category_cache");

        //微服务 增值服务的认证的所有小区
        Uri AUTH_COMMUNITY_CACHE = Uri.parse(CacheProvider.URI_HEAD + "auth_community_cache");

        //微服务 增值服务的认证的所有小区楼栋列表
        Uri AUTH_BUILDING_CACHE = Uri.parse(CacheProvider.URI_HEAD + "auth_building_cache");

        //超级apptab的standard 发布
        Uri STANDARD_BULLETINS_CACHE = Uri.parse(CacheProvider.URI_HEAD + "standard_bulletins_cache");

        //服务联盟
        Uri BULLETIN_CACHE = Uri.parse(CacheProvider.URI_HEAD + "bulletin_cache");

        Uri ACCOUNT_ORGANIZATION_CACHE = Uri.parse(CacheProvider.URI_HEAD + "account_organization");

        // 点击地址subText 缓存用
        Uri RESOURCE_RESERVE_CARD_EXT_CACHE = Uri.parse(CacheProvider.URI_HEAD + "resource_reserve_card_ext_cache");
        Uri SERVICE_ALLIANCE_EXT_CACHE = Uri.parse(CacheProvider.URI_HEAD
                + "service_alliance_ext_cache");

        //表单审批
        Uri FLOWCASE_CACHE = Uri.parse(CacheProvider.URI_HEAD
                + "flow_case_cache");
        //办公邻里动态专用 search
        Uri OA_ASSOCIATES_DYNAMIC_CACHE = Uri.parse(CacheProvider.URI_HEAD
                + "oa_associates_dynamic_cache");

        //会话界面　edittext 草稿缓存
        Uri CONVERSATION_EDIT_TEXT_CACHE = Uri.parse(CacheProvider.URI_HEAD
                + "conversation_edit_text_cache");

        //企业微信考勤统计
        Uri OA_PUNCH_DAY_STATUS_CACHE = Uri.parse(CacheProvider.URI_HEAD
                + "oa_punch_day_status_cache");
    }

    /**
     * The only method name that call() handles itself. The extras Bundle must carry the keys
     * "uri", "selection", "selectionArgs" and "contentValues".
     */
    public static final String FUNCTION_CACHE = "function_cache";
    // 增加在 call 里的逻辑，可以加 function

    private static final String URI_HEAD = "content://com.taltevo.android.jmrh.phoenix.cacheprovider/";

    /**
     * The position of an item in this list fixes its matcher codes: the item at index i gets code
     * 2*i for the table form and 2*i+1 for the row form. Each table named here must have
     * login_account and table_version columns. Every query filters on login_account, and every
     * insert or update writes both columns.
     */
    static final ArrayList<ProviderItem> sItems = new ArrayList<CacheProvider.ProviderItem>();
    static {

        // The first item is index 0, so the neighbor_group URIs get codes 0 and 1. The draft item
        // that follows gets codes 2 and 3.
        sItems.add(new ProviderItem(CacheUri.CONTENT_NGROUP,
                "table_neighbor_group"));

        sItems.add(new ProviderItem(CacheUri.CONTENT_DRAFT,
                "table_draft"));

        sItems.add(new ProviderItem(CacheUri.CONTENT_GROUP_MANAGER_APPLY,
                "table_group_manager_apply"));

        sItems.add(new ProviderItem(CacheUri.CONTENT_GROUP_MEMBER_APPLY,
                "table_group_member_apply"));

        sItems.add(new ProviderItem(CacheUri.BASE_MESSAGE,
                "table_base_message"));
        sItems.add(new ProviderItem(CacheUri.CONVERSATION_MESSAGE,
                "table_conversation_message"));
        sItems.add(new ProviderItem(CacheUri.SESSION_STORE,
                "table_session_store"));
        sItems.add(new ProviderItem(CacheUri.MESSAGE_SNAPSHOT,
                "table_message_snapshot"));
        sItems.add(new ProviderItem(CacheUri.ASSIST_INFO,
                "table_assist_info"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_POST,
                "table_post_cache"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_LAUNCHPAD_LAYOUT,
                "table_launchpad_layout"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_STANDARD_LAUNCHPAD_LAYOUT,
                "table_standard_launchpad_layout"));

        sItems.add(new ProviderItem(CacheUri.CONTENT_LAUNCHPAD_ITEMS,
                "table_launchpad_items"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_BANNER,
                "table_banners"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_STANDARD_BANNER,
                "table_standard_banners"));
        sItems.add(new ProviderItem(CacheUri.PATH_REFERENCE,
                "table_path_config"));
        sItems.add(new ProviderItem(CacheUri.QRCODE,
                "table_qrcode"));
        sItems.add(new ProviderItem(CacheUri.CONTACT,
                "table_contact"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_TOPIC_QUERY_FILTER,
                "table_topic_query_filter"));
        // 论坛发帖范围
        sItems.add(new ProviderItem(CacheUri.CONTENT_TOPIC_SEND_SCOPE,
                "table_topic_send_scope"));

        //招租
        sItems.add(new ProviderItem(CacheUri.CONTENT_BULLETIN_FILTER_CACHE,
                "table_bulletin_filter_cache"));
        //活动广场
        sItems.add(new ProviderItem(CacheUri.ACTIVITY,
                "table_activity"));
        //wifi设置列表
        sItems.add(new ProviderItem(CacheUri.CONTENT_WIFI_SETTING_LIST_CACHE,
                "table_wifi_setting_list_cache"));

        //园区动态新闻列表
        sItems.add(new ProviderItem(CacheUri.CONTENT_NEWS_CACHE,
                "table_news_cache"));
        //门禁分页获取
        sItems.add(new ProviderItem(CacheUri.ACLINK_LOG_CACHE,
                "table_aclink_log"));
        //活动分类缓存
        sItems.add(new ProviderItem(CacheUri.ACTIVITY_CATEGORY_CACHE,
                "table_activity_category"));
        //服务联盟分类缓存
        sItems.add(new ProviderItem(CacheUri.SERVICE_ALLIANCE_CACHE,
                "table_service_alliance"));
        sItems.add(new ProviderItem(CacheUri.APARTMENT_CACHE,
                "table_apartment"));
        //审批列表缓存
        sItems.add(new ProviderItem(CacheUri.APPROVAL_CACHE,
                "table_approval"));

        //群组成员列表
        sItems.add(new ProviderItem(CacheUri.GROUP_MEMBERS_CACHE,
                "table_group_members"));

        sItems.add(new ProviderItem(CacheUri.PROMOTION_ENTITIES_CACHE,
                "table_promotion_entities"));

        //电子地图缓存
        sItems.add(new ProviderItem(CacheUri.COMMUNITY_MAP_CACHE,
                "table_map"));

        sItems.add(new ProviderItem(CacheUri.PUNCH_MONTH_STATUS_CACHE,
                "table_punch_month_status"));

        sItems.add(new ProviderItem(CacheUri.PUNCH_DAY_STATUS_CACHE,
                "table_punch_day_status"));

        sItems.add(new ProviderItem(CacheUri.ORGANIZATION_CACHE,
                "table_organization"));

        sItems.add(new ProviderItem(CacheUri.SCENCE_CONTACT_V2_CACHE,
                "table_scene_contact_v2"));

        sItems.add(new ProviderItem(CacheUri.WORKFLOW_SEAERCH,
                "table_workflow_search"));

        sItems.add(new ProviderItem(CacheUri.ENTERPRISE_DETAIL_CACHE,
                "table_enterprise"));

        sItems.add(new ProviderItem(CacheUri.LAUNCHPAD_OPPUSH_CACHE,
                "table_launchpad_oppush"));

        sItems.add(new ProviderItem(CacheUri.LAUNCHPAD_APPS_CACHE,
                "table_launchpad_apps"));

        //小区列表
        sItems.add(new ProviderItem(CacheUri.COMMUNITY,
                "table_communities"));

        //项目地址
        sItems.add(new ProviderItem(CacheUri.ADDRESS,
                "table_address"));

        //首页更多列表
        sItems.add(new ProviderItem(CacheUri.LAUNCHPAD_MORE_ACTION,
                "table_launchpad_more_action"));

        //增值服务小区列表
        sItems.add(new ProviderItem(CacheUri.COMMUNITY_BIZ,
                "table_community_biz"));

        //科技园 微服务 app分类下小区选择列表
        sItems.add(new ProviderItem(CacheUri.LAUNCHPAD_APP_CATEGORY_CACHE,
                "table_launchpad_app_category"));

        //微服务 增值服务的认证的所有小区
        sItems.add(new ProviderItem(CacheUri.AUTH_COMMUNITY_CACHE,
                "table_auth_community"));

        //微服务 增值服务的认证的所有小区 楼栋列表
        sItems.add(new ProviderItem(CacheUri.AUTH_BUILDING_CACHE,
                "table_auth_building"));

        //超级apptab 列表 发布后的列表
        sItems.add(new ProviderItem(CacheUri.STANDARD_BULLETINS_CACHE,
                "table_standard_bulletins"));

        //服务联盟所有缓存
        sItems.add(new ProviderItem(CacheUri.BULLETIN_CACHE,
                "table_bulletin_cache"));

        sItems.add(new ProviderItem(CacheUri.ACCOUNT_ORGANIZATION_CACHE,
                "table_account_organization"));

        sItems.add(new ProviderItem(CacheUri.RESOURCE_RESERVE_CARD_EXT_CACHE,
        "table_resource_reserve_card_ext_cache"));
        sItems.add(new ProviderItem(CacheUri.SERVICE_ALLIANCE_EXT_CACHE,
                "table_service_alliance_ext_cache"));
        //表单审批
        sItems.add(new ProviderItem(CacheUri.FLOWCASE_CACHE,
                "table_flow_cases_cache"));
        //办公领里动态专用
        sItems.add(new ProviderItem(CacheUri.OA_ASSOCIATES_DYNAMIC_CACHE,
                "table_oa_associates_dynamic"));
        //会话界面　edittext 草稿缓存
        sItems.add(new ProviderItem(CacheUri.CONVERSATION_EDIT_TEXT_CACHE,
                "table_conversation_edit_cache"));
        //企业微信考勤统计
        sItems.add(new ProviderItem(CacheUri.OA_PUNCH_DAY_STATUS_CACHE,
                "table_oa_punch_day_status"));
        // Only the order of additions here sets the codes, not the order of the CacheUri
        // constants. The user URI is declared first but added last, so it takes the highest index.
        sItems.add(new ProviderItem(CacheUri.CONTENT_USER_URI,
                "table_user"));
    }

    /**
     * This block has to come after the block that fills sItems, because Java runs static
     * initializers in textual order. If the order were reversed, size would be 0 and no URI would
     * match.
     */
    private static final UriMatcher sUriMatcher;
    static {
        // even codes match the table, odd codes match a single row
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        int size = sItems.size();
        for (int i = 0; i < size; i++) {
            ProviderItem item = sItems.get(i);
            // Only the authority and the last path segment of each registered URI are used as the
            // pattern. The whole cache therefore depends on those last segments being distinct.
            sUriMatcher.addURI(item.uri.getAuthority(), item.uri
                    .getLastPathSegment(), i * 2);
            // The "#" wildcard matches only a numeric segment. A URI such as ".../draft/42"
            // therefore maps to code 3, and the row id that later methods paste into SQL text is
            // made of digits.
            sUriMatcher.addURI(item.uri.getAuthority(), item.uri
                    .getLastPathSegment()
                    + "/#", i * 2 + 1);
        }
    }


    /**
     * Set in onCreate. Every query and write asks it for the database.
     */
    private CacheDBHelper cacheDBHelper;

    @Override
    public boolean onCreate() {
        // No database is opened here; each operation fetches its database from the helper when it
        // runs.
        cacheDBHelper = CacheDBHelper.getInstance(getContext());
        return true;
    }

    private void notifyUriChange(Uri uri) {
        // Passing null as the observer means no registered ContentObserver is skipped.
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public String getType(Uri uri) {
        // The matcher returns NO_MATCH (-1) for unknown URIs, so a negative code means the URI was
        // never registered.
        int code = sUriMatcher.match(uri);
        if (code < 0) {
            throw new IllegalArgumentException("Unsupported URI " + uri);
        }
        // Both the table form and the single-row form return the same "dir" type. For
        // CONTENT_DRAFT this is "vnd.android.cursor.dir/vnd.taltevo.phenix.draft".
        return sItems.get(code / 2).getMimeType();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = cacheDBHelper.getWritableDatabase();
        Cursor cursor = null;
        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        int code = sUriMatcher.match(uri);
        // An odd code means the row form was matched. Its path is the table segment followed by
        // the id, so segment 1 is the id, e.g. "42" for ".../draft/42". appendWhere combines the
        // id test with the caller's selection in one WHERE clause.
        if (code % 2 != 0) {
            List<String> pathSegments = uri.getPathSegments();
            String rowId = pathSegments.get(1);
            sqlBuilder.appendWhere("_id=" + rowId);
        }
        // Callers can cap the result size with a query parameter, e.g. ".../post?limit=20".
        // Without it the value is null and no LIMIT is applied.
        String limit = uri.getQueryParameter("limit");
        sqlBuilder.setTables(getTableName(uri));

        // The account filter is added to the caller's selection here, so a cursor only ever
        // contains rows of the current uid. Grouping and having are not supported.
        cursor = sqlBuilder.query(db, projection, appendUser(selection), selectionArgs, null,
                null, sortOrder, limit);
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection,
            String[] selectionArgs) {
        SQLiteDatabase db = cacheDBHelper.getWritableDatabase();
        int affectedCount = 0;
        try {
            db.beginTransaction();
            int code = sUriMatcher.match(uri);
            String tableName = getTableName(uri);
            // uri has id, so does parameters
            if (code % 2 != 0) {
                List<String> pathSegments = uri.getPathSegments();
                String rowId = pathSegments.get(1);
                // For ".../draft/42" with selection "type=?", this gives "_id=42 AND (type=?)".
                // appendUser then turns it into "login_account=1001 AND (_id=42 AND (type=?))"
                // when the uid is 1001.
                selection = "_id=" + rowId
                        + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
            }
            // A null selection means all rows of the current account. The "1" becomes
            // "login_account=uid AND (1)", so rows of other accounts stay untouched.
            if (selection == null) {
                selection = "1";
            }
            selection = appendUser(selection);
            affectedCount = db
                    .delete(tableName, selection, selectionArgs);
            db.setTransactionSuccessful();
            // Observers are only told when at least one row was actually removed.
            if (affectedCount > 0) {
                notifyUriChange(uri);
            }
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached. If delete
            // threw, the transaction is rolled back and the exception propagates.
            db.endTransaction();

        }
        return affectedCount;
    }


    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = cacheDBHelper.getWritableDatabase();
        if (db == null) {
            throw new IllegalStateException("Couldn't open database for " + uri);
        }
        int count = 0;
        String tableName = getTableName(uri);
        db.beginTransaction();

        // The uid is read once before the loop, so every row in the batch is stamped with the same
        // account even if LocalPreferences changes during the insert.
        long uid = LocalPreferences.getUid(getContext());
        try {
            int length = values.length;
            // The returned count is the array length. It includes null entries that the loop skips
            // and rows for which db.insert reports failure by returning -1 rather than throwing.
            count = length;
            for (int i = 0; i < length; i++) {
                if (values[i] == null) {
                    continue;
                }
                // The caller's ContentValues objects are modified in place, so they carry
                // login_account and table_version after the call.
                values[i].put("login_account", uid);
                // Every write path stores the database version as table_version with each row.
                values[i].put("table_version", CacheDBHelper.DATABASE_VERSION);
                db.insert(tableName, null, values[i]);
            }
            db.setTransactionSuccessful();
            if (count > 0) {
                notifyUriChange(uri);
            }
        } finally {
            db.endTransaction();
        }
        return count;
    }

    // 此处实现的功能方法事先需要定义
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The extras are read without a null check, so this method name requires a non-null
        // Bundle. The combined operation reports nothing back and returns null.
        if (FUNCTION_CACHE.equals(method)) {
            Uri uri = extras.getParcelable("uri");
            String selection = extras.getString("selection");
            String[] selectionArgs = extras.getStringArray("selectionArgs");
            ContentValues[] contentValues = (ContentValues[]) extras
                    .getParcelableArray("contentValues");
            deleteTHENbulkInsert(uri, selection, selectionArgs, contentValues);
            return null;
        }
        // Any other method name falls through to the ContentProvider default.
        return super.call(method, arg, extras);
    }

    /**
     * Replaces the matching rows of the current account with a new set in one transaction. If
     * either the delete or any insert throws, endTransaction rolls back both, so readers never see
     * the old rows deleted without the new ones inserted.
     */
    public void deleteTHENbulkInsert(Uri uri, String selection,
            String[] selectionArgs, ContentValues[] contentValues) {
        int count = 0;
        int delCount = 0;
        // Uses the same lock as the synchronized delete, insert and update methods, so none of
        // those can interleave with this replacement. Query and bulkInsert do not take this lock.
        synchronized (this) {
            SQLiteDatabase db = cacheDBHelper.getWritableDatabase();
            if (db == null) {
                throw new IllegalStateException("Couldn't open db for " + uri);
            }
            String tableName = getTableName(uri);
            long uid = LocalPreferences.getUid(getContext());
            try {
                db.beginTransaction();

                int code = sUriMatcher.match(uri);
                // uri has id, so does parameters
                if (code % 2 != 0) {
                    List<String> pathSegments = uri.getPathSegments();
                    String rowId = pathSegments.get(1);
                    // Builds the same id-scoped selection as delete, e.g. "_id=42 AND (type=?)"
                    // before the account prefix is added.
                    selection = "_id=" + rowId
                            + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
                }
                if (selection == null) {
                    selection = "1";
                }
                selection = appendUser(selection);
                delCount = db.delete(tableName, selection,
                        selectionArgs);

                // The count is the array length, so one notification fires whenever values are
                // supplied, even if nothing was deleted. For example, delCount 0 and three values
                // gives 0 + 3 > 0.
                count = contentValues.length;
                for (ContentValues value : contentValues) {
                    if (value == null) {
                        continue;
                    }
                    value.put("login_account", uid);
                    value.put("table_version", CacheDBHelper.DATABASE_VERSION);
                    db.insert(tableName, null, value);
                }
                db.setTransactionSuccessful();
                if (delCount + count > 0) {
                    notifyUriChange(uri);
                }
            } finally {
                db.endTransaction();
            }
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = cacheDBHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            String tableName = getTableName(uri);
            long uid = LocalPreferences.getUid(getContext());
            // Stamps the row with the current account, so a later query with this provider will
            // see it.
            values.put("login_account", uid);
            values.put("table_version", CacheDBHelper.DATABASE_VERSION);
            // SQLiteDatabase.insert returns -1 instead of throwing on a constraint failure, which
            // is the case the branch below checks.
            long rowId = db.insert(tableName, null, values);
            db.setTransactionSuccessful();
            if (rowId > -1) {
                // getUri returns the registered table URI, so inserting through ".../draft/42"
                // still yields ".../draft/<newId>" rather than a path nested under row 42.
                Uri rowUri = ContentUris.withAppendedId(getUri(uri), rowId);
                notifyUriChange(rowUri);
                return rowUri;
            } else {
                // The failed insert still commits an empty transaction, because
                // setTransactionSuccessful has already run.
                return null;
            }
        } finally {
            db.endTransaction();
        }

    }

    @Override
    public synchronized int update(Uri uri, ContentValues values,
            String selection, String[] selectionArgs) {
        SQLiteDatabase db = cacheDBHelper.getWritableDatabase();
        int affectedCount = 0;
        try {
            db.beginTransaction();
            String tableName = getTableName(uri);
            int code = sUriMatcher.match(uri);
            // uri has id, so does parameters
            if (code % 2 != 0) {
                List<String> pathSegments = uri.getPathSegments();
                String rowId = pathSegments.get(1);
                // Same row-id merge as delete, but there is no "1" fallback. A null selection just
                // leaves appendUser with the bare account filter, which updates every row of the
                // account.
                selection = "_id=" + rowId
                        + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
            }
            selection = appendUser(selection);
            long uid = LocalPreferences.getUid(getContext());
            // Every matched row has its login_account and table_version columns rewritten along
            // with the caller's values.
            values.put("login_account", uid);
            values.put("table_version", CacheDBHelper.DATABASE_VERSION);
            affectedCount = db.update(tableName, values, selection, selectionArgs);
            if (affectedCount > 0) {
                notifyUriChange(uri);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return affectedCount;
    }

    /**
     * Puts the account test first and wraps the caller's selection in parentheses. That way an OR
     * inside the selection cannot reach rows of another account. For example, uid 1001 and "a=1 OR
     * b=2" give "login_account=1001 AND (a=1 OR b=2)".
     */
    private String appendUser(String selection) {
        StringBuilder appended = new StringBuilder();
        appended.append("login_account").append('=')
                .append(LocalPreferences.getUid(getContext()));
        // For a null or empty selection the result is only "login_account=uid".
        if (selection != null && selection.length() > 0) {
            appended.append(" AND ").append('(').append(selection).append(')');
        }
        return appended.toString();
    }

    private String getTableName(Uri uri) {
        int code = sUriMatcher.match(uri);
        if (code < 0) {
            throw new IllegalArgumentException("Unsupported URI " + uri);
        }
        // Halving the code drops the table/row bit: code 3 from ".../draft/42" gives index 1,
        // which is "table_draft".
        return sItems.get(code / 2).tableName;
    }

    private Uri getUri(Uri uri) {
        int code = sUriMatcher.match(uri);
        if (code < 0) {
            throw new IllegalArgumentException("Unsupported URI " + uri);
        }
        // Returns the registered table URI for both the table and the row form. insert relies on
        // this to build the new row URI.
        return sItems.get(code / 2).uri;
    }

    /**
     * Pairs a content URI with its backing table name. The URI's last path segment also serves as
     * the matcher pattern and as the MIME subtype.
     */
    static class ProviderItem {
        Uri uri;
        String tableName;

        public ProviderItem(Uri uri, String tableName) {
            this.tableName = tableName;
            this.uri = uri;
        }

        /**
         * Always builds a "dir" type from the last path segment, with no separate single-item
         * type.
         */
        public String getMimeType() {
            return "vnd.android.cursor.dir/vnd.taltevo.phenix."
                    + uri.getLastPathSegment();
        }
    }

}
