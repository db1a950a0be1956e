/*
 * Backs PostModel objects with rows of a "PostModel" table of 24 columns: each realmGet$ or
 * realmSet$ accessor reads or writes one column of the row held in proxyState, at the column index
 * kept in columnInfo. The static side describes that table (expected schema, field names, column
 * info) and moves data into it in several ways: from a JSONObject, from a JsonReader stream, by
 * copying an object field by field, or by writing straight to the native table through insert and
 * insertOrUpdate. The single link, question, is handed to QuestionModelRealmProxy on every path,
 * with a cache map shared across the calls so one source object ends up as one row or one copy.
 * createDetachedCopy works the other way, building PostModel objects outside the realm down to a
 * depth limit. An instance has no usable state until realm$injectObjectContext has filled
 * proxyState and columnInfo from BaseRealm.objectContext.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.model.QuestionModel;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance stands for one table row rather than a set of values: equals and hashCode use the
 * realm path, the table name and the row index, so two proxies over the same row compare equal
 * whatever their fields hold.
 */
public class PostModelRealmProxy extends PostModel
    implements RealmObjectProxy, PostModelRealmProxyInterface {

    /**
     * Holds one column index per property, 24 in all, set once in the constructor from the schema.
     * Every accessor and every static writer in the outer class reads these fields, so a property
     * added to the table needs a field here, a lookup in the constructor and a line in the copy
     * method below.
     */
    static final class PostModelColumnInfo extends ColumnInfo {
        /**
         * Index of "id", a nullable string column; the schema declares no primary key, so two rows
         * may carry the same id and nothing here looks rows up by it.
         */
        long idColumn;
        long fileNameColumn;
        long thumbnailColumn;
        long fileUrlColumn;
        long fileTypeColumn;
        long fileSizeColumn;
        /**
         * The is_favourite, is_locked, is_like and is_answered columns are strings in the schema,
         * not booleans, so their values are whatever text was written, and the JSON readers fetch
         * them with getString or nextString.
         */
        long isFavouriteColumn;
        long isLockedColumn;
        long isLikeColumn;
        long isAnsweredColumn;
        long localThumbnailColumn;
        long localFileUrlColumn;
        long localFileNameColumn;
        long deepLinkColumn;
        /**
         * The one link column; it holds the row index of a QuestionModel row, or no link at all,
         * rather than a value.
         */
        long questionColumn;
        /**
         * Backs the property spelled "Progress" with a capital P; the JSON key, the field name
         * list and the schema all use that exact spelling.
         */
        long progressColumn;
        long askedTimeColumn;
        long answeredNotifyColumn;
        long notificationIdColumn;
        /**
         * The isFailed and isUploading columns use camel case while most others use underscores;
         * lookups go by exact name, so that spelling has to match in every list.
         */
        long isFailedColumn;
        long isUploadingColumn;
        long averageRatingsColumn;
        long myRatingsColumn;
        long ratingsCountColumn;

        /**
         * Finds the "PostModel" entry in the given schema and stores, for each property name, the
         * value a returns for it. super(24) is given the same count as the number of names looked
         * up here. A name spelled differently from the schema, even in case, would not match its
         * property.
         */
        PostModelColumnInfo(OsSchemaInfo schemaInfo) {
            super(24);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("PostModel");
            this.idColumn = a("id", objectSchemaInfo);
            this.fileNameColumn = a("file_name", objectSchemaInfo);
            this.thumbnailColumn = a("thumbnail", objectSchemaInfo);
            this.fileUrlColumn = a("file_url", objectSchemaInfo);
            this.fileTypeColumn = a("file_type", objectSchemaInfo);
            this.fileSizeColumn = a("file_size", objectSchemaInfo);
            this.isFavouriteColumn = a("is_favourite", objectSchemaInfo);
            this.isLockedColumn = a("is_locked", objectSchemaInfo);
            this.isLikeColumn = a("is_like", objectSchemaInfo);
            this.isAnsweredColumn = a("is_answered", objectSchemaInfo);
            this.localThumbnailColumn = a("local_thumbnail", objectSchemaInfo);
            this.localFileUrlColumn = a("local_file_url", objectSchemaInfo);
            this.localFileNameColumn = a("local_file_name", objectSchemaInfo);
            this.deepLinkColumn = a("deep_link", objectSchemaInfo);
            this.questionColumn = a("question", objectSchemaInfo);
            this.progressColumn = a("Progress", objectSchemaInfo);
            this.askedTimeColumn = a("asked_time", objectSchemaInfo);
            this.answeredNotifyColumn = a("answered_notify", objectSchemaInfo);
            this.notificationIdColumn = a("notification_id", objectSchemaInfo);
            this.isFailedColumn = a("isFailed", objectSchemaInfo);
            this.isUploadingColumn = a("isUploading", objectSchemaInfo);
            this.averageRatingsColumn = a("average_ratings", objectSchemaInfo);
            this.myRatingsColumn = a("my_ratings", objectSchemaInfo);
            this.ratingsCountColumn = a("ratings_count", objectSchemaInfo);
        }

        /**
         * Copies all 24 column indexes from src to dst; the casts throw ClassCastException unless
         * both are PostModelColumnInfo. A column left out here keeps its old index in dst, so
         * accessors using dst would then read a different column than the schema now has.
         */
        @Override
        protected final void a(ColumnInfo src, ColumnInfo dst) {
            final PostModelColumnInfo srcInfo = (PostModelColumnInfo) src;
            final PostModelColumnInfo dstInfo = (PostModelColumnInfo) dst;
            dstInfo.idColumn = srcInfo.idColumn;
            dstInfo.fileNameColumn = srcInfo.fileNameColumn;
            dstInfo.thumbnailColumn = srcInfo.thumbnailColumn;
            dstInfo.fileUrlColumn = srcInfo.fileUrlColumn;
            dstInfo.fileTypeColumn = srcInfo.fileTypeColumn;
            dstInfo.fileSizeColumn = srcInfo.fileSizeColumn;
            dstInfo.isFavouriteColumn = srcInfo.isFavouriteColumn;
            dstInfo.isLockedColumn = srcInfo.isLockedColumn;
            dstInfo.isLikeColumn = srcInfo.isLikeColumn;
            dstInfo.isAnsweredColumn = srcInfo.isAnsweredColumn;
            dstInfo.localThumbnailColumn = srcInfo.localThumbnailColumn;
            dstInfo.localFileUrlColumn = srcInfo.localFileUrlColumn;
            dstInfo.localFileNameColumn = srcInfo.localFileNameColumn;
            dstInfo.deepLinkColumn = srcInfo.deepLinkColumn;
            dstInfo.questionColumn = srcInfo.questionColumn;
            dstInfo.progressColumn = srcInfo.progressColumn;
            dstInfo.askedTimeColumn = srcInfo.askedTimeColumn;
            dstInfo.answeredNotifyColumn = srcInfo.answeredNotifyColumn;
            dstInfo.notificationIdColumn = srcInfo.notificationIdColumn;
            dstInfo.isFailedColumn = srcInfo.isFailedColumn;
            dstInfo.isUploadingColumn = srcInfo.isUploadingColumn;
            dstInfo.averageRatingsColumn = srcInfo.averageRatingsColumn;
            dstInfo.myRatingsColumn = srcInfo.myRatingsColumn;
            dstInfo.ratingsCountColumn = srcInfo.ratingsCountColumn;
        }
    }

    /**
     * Built once when the class loads. Static initialisers run in text order, so this runs before
     * the FIELD_NAMES block below; createExpectedObjectSchemaInfo does not read FIELD_NAMES, so
     * the order does no harm.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Both stay null until realm$injectObjectContext sets them; every accessor and equals and
     * hashCode dereference them, so calling any of those on a proxy that was never given a context
     * throws NullPointerException.
     */
    private PostModelColumnInfo columnInfo;
    private ProxyState<PostModel> proxyState;
    /**
     * Property names in the same order as the column info lookups and the schema builder calls.
     * The list is wrapped unmodifiable, so callers of getFieldNames cannot change the shared copy.
     */
    private static final List<String> FIELD_NAMES;
    static {
        // Capacity 24 matches the number of names added, so the list never has to grow.
        List<String> fieldNames = new ArrayList<String>(24);
        fieldNames.add("id");
        fieldNames.add("file_name");
        fieldNames.add("thumbnail");
        fieldNames.add("file_url");
        fieldNames.add("file_type");
        fieldNames.add("file_size");
        fieldNames.add("is_favourite");
        fieldNames.add("is_locked");
        fieldNames.add("is_like");
        fieldNames.add("is_answered");
        fieldNames.add("local_thumbnail");
        fieldNames.add("local_file_url");
        fieldNames.add("local_file_name");
        fieldNames.add("deep_link");
        fieldNames.add("question");
        fieldNames.add("Progress");
        fieldNames.add("asked_time");
        fieldNames.add("answered_notify");
        fieldNames.add("notification_id");
        fieldNames.add("isFailed");
        fieldNames.add("isUploading");
        fieldNames.add("average_ratings");
        fieldNames.add("my_ratings");
        fieldNames.add("ratings_count");
        // From here on the list is read-only; an add through getFieldNames would throw
        // UnsupportedOperationException.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The body dereferences proxyState, so it must already be set when this line runs. Java runs
     * the PostModel constructor before this body, and neither proxyState nor columnInfo has an
     * initialiser, so values set during the superclass constructor are kept rather than reset to
     * null.
     */
    PostModelRealmProxy() {
        // Marks construction as over; from then on the setters skip their construction branch and
        // write straight to the row.
        proxyState.setConstructionFinished();
    }

    /**
     * Fills columnInfo and proxyState from the object context the first time it is called. Later
     * calls return at once, so a proxy keeps the row it was first given even if the context has
     * since moved on to another object.
     */
    @Override
    public void realm$injectObjectContext() {
        // A non-null proxyState means injection already happened; returning here keeps the
        // existing row, realm and flags.
        if (this.proxyState != null) {
            return;
        }
        // All five values below come from this one context object, so they describe the same row
        // of the same realm.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context was prepared for a PostModel table; a ColumnInfo of another
        // type throws ClassCastException here.
        this.columnInfo = (PostModelColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<PostModel>(this);
        // The realm comes from the context through a; the row, the default-value flag and the
        // exclude list set next come from the same context.
        proxyState.setRealm$realm(context.a());
        proxyState.setRow$realm(context.getRow());
        // This flag decides whether values set during construction are written or dropped by every
        // setter below.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        // The exclude list is read only by realmSet$question, which skips writing the link during
        // construction when "question" is in it.
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Returns the stored string, or null when the column holds none; b() is called on the realm
     * before the row is read, as in every accessor of this class.
     */
    @Override
    public String realmGet$id() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getString(columnInfo.idColumn);
    }

    /**
     * Has two paths. While the proxy is under construction, the value goes through the table with
     * the row index and true as the last argument, or is dropped when the context does not accept
     * default values. Once construction is over, b() is called on the realm and the value goes
     * through the row instead. Null becomes setNull in both paths, which the schema allows because
     * id is not a required column.
     */
    @Override
    public void realmSet$id(String value) {
        if (proxyState.isUnderConstruction()) {
            // Dropping the value here means an assignment made while the object is still being
            // built, such as a field initialiser in PostModel, never reaches the row unless the
            // context asked for defaults.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                // The construction path writes through the table by row index because the row
                // object may not yet be the one accessors use once construction is over.
                row.getTable().setNull(columnInfo.idColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.idColumn, row.getIndex(), value, true);
            }
            return;
        }
        // From here on construction is over and writes go through the row at columnInfo.idColumn.
        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.idColumn);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.idColumn, value);
    }

    /**
     * Same read path as id: the string at fileNameColumn, or null for an empty cell.
     */
    @Override
    public String realmGet$file_name() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getString(columnInfo.fileNameColumn);
    }

    /**
     * Same two-path write as realmSet$id, on fileNameColumn; null clears the cell, which the
     * schema allows for this nullable string.
     */
    @Override
    public void realmSet$file_name(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.fileNameColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.fileNameColumn, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fileNameColumn);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.fileNameColumn, value);
    }

    /**
     * Reads the thumbnail string; null when unset. Nothing here checks that the text is a path or
     * address of any kind.
     */
    @Override
    public String realmGet$thumbnail() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getString(columnInfo.thumbnailColumn);
    }

    /**
     * Two-path write on thumbnailColumn. A null from JSON reaches this setter as null and clears
     * the cell rather than being skipped.
     */
    @Override
    public void realmSet$thumbnail(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.thumbnailColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.thumbnailColumn, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.thumbnailColumn);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.thumbnailColumn, value);
    }

    /**
     * Reads file_url as stored; a string column, so any text is accepted and returned unchanged.
     */
    @Override
    public String realmGet$file_url() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getString(columnInfo.fileUrlColumn);
    }

    /**
     * Two-path write on fileUrlColumn, same rules as realmSet$id: dropped during construction
     * without default values, otherwise stored or cleared.
     */
    @Override
    public void realmSet$file_url(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.fileUrlColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.fileUrlColumn, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fileUrlColumn);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.fileUrlColumn, value);
    }

    /**
     * Reads file_type as free text; no set of allowed values is enforced by this class.
     */
    @Override
    public String realmGet$file_type() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getString(columnInfo.fileTypeColumn);
    }

    /**
     * Two-path write on fileTypeColumn; any string, including an empty one, is stored as given.
     */
    @Override
    public void realmSet$file_type(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.fileTypeColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.fileTypeColumn, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fileTypeColumn);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.fileTypeColumn, value);
    }

    /**
     * file_size is a string column, not a number, so a size such as "2048" comes back as text and
     * any arithmetic needs the caller to parse it.
     */
    @Override
    public String realmGet$file_size() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getString(columnInfo.fileSizeColumn);
    }

    /**
     * Two-path write on fileSizeColumn. Because the column is a string, JSON input is read with
     * getString or nextString, never getInt.
     */
    @Override
    public void realmSet$file_size(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.fileSizeColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.fileSizeColumn, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fileSizeColumn);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.fileSizeColumn, value);
    }

    /**
     * Returns the text stored for is_favourite, or null; the column is a string, so a caller
     * testing it as a flag must compare strings, e.g. "1" and "true" are different values.
     */
    @Override
    public String realmGet$is_favourite() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getString(columnInfo.isFavouriteColumn);
    }

    /**
     * Two-path write on isFavouriteColumn; null clears the cell, so a row can hold neither value
     * of the flag.
     */
    @Override
    public void realmSet$is_favourite(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.isFavouriteColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.isFavouriteColumn, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.isFavouriteColumn);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.isFavouriteColumn, value);
    }

    /**
     * Reads is_locked as a string or null, with the same string-flag rules as is_favourite.
     */
    @Override
    public String realmGet$is_locked() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getString(columnInfo.isLockedColumn);
    }

    /**
     * Two-path write on isLockedColumn; nothing here limits the text to flag-like values.
     */
    @Override
    public void realmSet$is_locked(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.isLockedColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.isLockedColumn, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.isLockedColumn);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.isLockedColumn, value);
    }

    /**
     * Reads is_like as a string or null, with the same string-flag rules as is_favourite.
     */
    @Override
    public String realmGet$is_like() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getString(columnInfo.isLikeColumn);
    }

    /**
     * Two-path write on isLikeColumn, following the same construction and null rules as
     * realmSet$id.
     */
    @Override
    public void realmSet$is_like(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.isLikeColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.isLikeColumn, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.isLikeColumn);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.isLikeColumn, value);
    }

    /**
     * Reads is_answered as a string or null; it is separate from the Boolean answered_notify
     * column and neither is derived from the other here.
     */
    @Override
    public String realmGet$is_answered() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getString(columnInfo.isAnsweredColumn);
    }

    /**
     * Two-path write on isAnsweredColumn; setting it does not touch answered_notify or question.
     */
    @Override
    public void realmSet$is_answered(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.isAnsweredColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.isAnsweredColumn, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.isAnsweredColumn);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.isAnsweredColumn, value);
    }

    /**
     * Reads the local_thumbnail string as stored, or null.
     */
    @Override
    public String realmGet$local_thumbnail() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getString(columnInfo.localThumbnailColumn);
    }

    /**
     * Two-path write on localThumbnailColumn; independent of the thumbnail column, so the two can
     * hold different values.
     */
    @Override
    public void realmSet$local_thumbnail(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.localThumbnailColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.localThumbnailColumn, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.localThumbnailColumn);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.localThumbnailColumn, value);
    }

    /**
     * Reads local_file_url as stored, or null.
     */
    @Override
    public String realmGet$local_file_url() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getString(columnInfo.localFileUrlColumn);
    }

    /**
     * Two-path write on localFileUrlColumn; independent of file_url.
     */
    @Override
    public void realmSet$local_file_url(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.localFileUrlColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.localFileUrlColumn, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.localFileUrlColumn);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.localFileUrlColumn, value);
    }

    /**
     * Reads local_file_name as stored, or null.
     */
    @Override
    public String realmGet$local_file_name() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getString(columnInfo.localFileNameColumn);
    }

    /**
     * Two-path write on localFileNameColumn; independent of file_name.
     */
    @Override
    public void realmSet$local_file_name(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.localFileNameColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.localFileNameColumn, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.localFileNameColumn);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.localFileNameColumn, value);
    }

    /**
     * Reads deep_link as stored, or null; the text is not checked or parsed.
     */
    @Override
    public String realmGet$deep_link() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getString(columnInfo.deepLinkColumn);
    }

    /**
     * Two-path write on deepLinkColumn, same rules as realmSet$id.
     */
    @Override
    public void realmSet$deep_link(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.deepLinkColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.deepLinkColumn, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.deepLinkColumn);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.deepLinkColumn, value);
    }

    /**
     * Returns null when the link is empty; otherwise the QuestionModel is built through a from the
     * linked row index, so each call gives an object tied to the realm rather than a value held by
     * this proxy.
     */
    @Override
    public QuestionModel realmGet$question() {
        proxyState.getRealm$realm().b();
        // The empty-link check has to come first, since getLink is only meaningful for a row that
        // holds a link.
        if (proxyState.getRow$realm().isNullLink(columnInfo.questionColumn)) {
            return null;
        }
        return proxyState.getRealm$realm().a(QuestionModel.class, proxyState.getRow$realm().getLink(columnInfo.questionColumn), false, Collections.<String>emptyList());
    }

    /**
     * During construction, the link is skipped when the context does not accept defaults or lists
     * "question" as excluded; a value not yet in a realm is first copied in with copyToRealm so it
     * has a row whose index can be stored. After construction there is no such copy: the value
     * passes through checkValidObject and its row index is written as the link, and null removes
     * the link.
     */
    @Override
    public void realmSet$question(QuestionModel value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // createOrUpdateUsingJsonObject puts "question" in this list when the JSON carries
            // that key, so the link is set from the JSON rather than during construction.
            if (proxyState.getExcludeFields$realm().contains("question")) {
                return;
            }
            // Only an object outside any realm is copied; a managed value is linked as is, so two
            // posts set to the same managed question share one row.
            if (value != null && !(RealmObject.isManaged(value))) {
                // The cast to Realm assumes the proxy's realm is a Realm; the copy becomes the
                // value whose row is linked below.
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.questionColumn);
            } else {
                proxyState.checkValidObject(value);
                // The link stores only the other row's index, read through the value's own
                // proxyState, so value must be a RealmObjectProxy by this point.
                row.getTable().setLink(columnInfo.questionColumn, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }
        proxyState.getRealm$realm().b();
        if (value == null) {
            // Null removes the link instead of pointing at a row; the QuestionModel row it pointed
            // to stays in its table.
            proxyState.getRow$realm().nullifyLink(columnInfo.questionColumn);
            return;
        }
        proxyState.checkValidObject(value);
        // Reads the target row index through a cast to RealmObjectProxy, so the value has to be
        // managed here.
        proxyState.getRow$realm().setLink(columnInfo.questionColumn, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
    }

    /**
     * The column holds a long and the getter casts it to int, which keeps only the low 32 bits: a
     * stored 4294967297 comes back as 1. Values written through realmSet$Progress always fit,
     * since its parameter is an int.
     */
    @Override
    public int realmGet$Progress() {
        proxyState.getRealm$realm().b();
        return (int) proxyState.getRow$realm().getLong(columnInfo.progressColumn);
    }

    /**
     * No null branch: the parameter is a primitive int and the schema marks "Progress" as
     * required, so every call stores a number; negatives are stored as given.
     */
    @Override
    public void realmSet$Progress(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // Written through the table with the row index, as in the other construction paths,
            // because construction is not yet over.
            row.getTable().setLong(columnInfo.progressColumn, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().b();
        proxyState.getRow$realm().setLong(columnInfo.progressColumn, value);
    }

    /**
     * Reads asked_time as a string or null; the text is not parsed as a time here.
     */
    @Override
    public String realmGet$asked_time() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getString(columnInfo.askedTimeColumn);
    }

    /**
     * Two-path write on askedTimeColumn, same rules as realmSet$id.
     */
    @Override
    public void realmSet$asked_time(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.askedTimeColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.askedTimeColumn, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.askedTimeColumn);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.askedTimeColumn, value);
    }

    /**
     * The null check comes before getBoolean so that an empty cell reads as null rather than
     * false; callers unboxing the result to boolean must handle that null.
     */
    @Override
    public Boolean realmGet$answered_notify() {
        proxyState.getRealm$realm().b();
        if (proxyState.getRow$realm().isNull(columnInfo.answeredNotifyColumn)) {
            return null;
        }
        return proxyState.getRow$realm().getBoolean(columnInfo.answeredNotifyColumn);
    }

    /**
     * Two-path write on a nullable Boolean; null clears the cell, and true or false is unboxed
     * into setBoolean.
     */
    @Override
    public void realmSet$answered_notify(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.answeredNotifyColumn, row.getIndex(), true);
            } else {
                row.getTable().setBoolean(columnInfo.answeredNotifyColumn, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.answeredNotifyColumn);
            return;
        }
        proxyState.getRow$realm().setBoolean(columnInfo.answeredNotifyColumn, value);
    }

    /**
     * Same cast as realmGet$Progress: only the low 32 bits of the stored long are returned.
     */
    @Override
    public int realmGet$notification_id() {
        proxyState.getRealm$realm().b();
        return (int) proxyState.getRow$realm().getLong(columnInfo.notificationIdColumn);
    }

    /**
     * notification_id is a required integer, so there is no null path and JSON null for it throws
     * before reaching here.
     */
    @Override
    public void realmSet$notification_id(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.notificationIdColumn, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().b();
        proxyState.getRow$realm().setLong(columnInfo.notificationIdColumn, value);
    }

    /**
     * Null-aware Boolean read, as in realmGet$answered_notify, so an unset isFailed yields null,
     * not false.
     */
    @Override
    public Boolean realmGet$isFailed() {
        proxyState.getRealm$realm().b();
        if (proxyState.getRow$realm().isNull(columnInfo.isFailedColumn)) {
            return null;
        }
        return proxyState.getRow$realm().getBoolean(columnInfo.isFailedColumn);
    }

    /**
     * Two-path write on isFailedColumn; null, true and false are three distinct stored states.
     */
    @Override
    public void realmSet$isFailed(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.isFailedColumn, row.getIndex(), true);
            } else {
                row.getTable().setBoolean(columnInfo.isFailedColumn, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.isFailedColumn);
            return;
        }
        proxyState.getRow$realm().setBoolean(columnInfo.isFailedColumn, value);
    }

    /**
     * Null-aware Boolean read for isUploading; it is not tied to isFailed, so both can be true at
     * once.
     */
    @Override
    public Boolean realmGet$isUploading() {
        proxyState.getRealm$realm().b();
        if (proxyState.getRow$realm().isNull(columnInfo.isUploadingColumn)) {
            return null;
        }
        return proxyState.getRow$realm().getBoolean(columnInfo.isUploadingColumn);
    }

    /**
     * Two-path write on isUploadingColumn, following the Boolean rules of realmSet$isFailed.
     */
    @Override
    public void realmSet$isUploading(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.isUploadingColumn, row.getIndex(), true);
            } else {
                row.getTable().setBoolean(columnInfo.isUploadingColumn, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.isUploadingColumn);
            return;
        }
        proxyState.getRow$realm().setBoolean(columnInfo.isUploadingColumn, value);
    }

    /**
     * Whole numbers only: the column is an INTEGER and the getter casts to int, so an average like
     * 3.5 cannot be kept here.
     */
    @Override
    public int realmGet$average_ratings() {
        proxyState.getRealm$realm().b();
        return (int) proxyState.getRow$realm().getLong(columnInfo.averageRatingsColumn);
    }

    /**
     * Required integer with no null path; the stored value is whatever int the caller passes, not
     * computed from my_ratings or ratings_count.
     */
    @Override
    public void realmSet$average_ratings(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.averageRatingsColumn, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().b();
        proxyState.getRow$realm().setLong(columnInfo.averageRatingsColumn, value);
    }

    /**
     * Reads my_ratings with the same long-to-int cast as the other integer columns.
     */
    @Override
    public int realmGet$my_ratings() {
        proxyState.getRealm$realm().b();
        return (int) proxyState.getRow$realm().getLong(columnInfo.myRatingsColumn);
    }

    /**
     * Required integer with no null path; writes through the table during construction and through
     * the row afterwards.
     */
    @Override
    public void realmSet$my_ratings(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.myRatingsColumn, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().b();
        proxyState.getRow$realm().setLong(columnInfo.myRatingsColumn, value);
    }

    /**
     * Reads ratings_count with the same long-to-int cast as the other integer columns.
     */
    @Override
    public int realmGet$ratings_count() {
        proxyState.getRealm$realm().b();
        return (int) proxyState.getRow$realm().getLong(columnInfo.ratingsCountColumn);
    }

    /**
     * Required integer with no null path; nothing here keeps it in step with average_ratings.
     */
    @Override
    public void realmSet$ratings_count(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.ratingsCountColumn, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().b();
        proxyState.getRow$realm().setLong(columnInfo.ratingsCountColumn, value);
    }

    /**
     * Describes the table the data should have: 24 persisted properties, whose names, types and
     * order match FIELD_NAMES and the column info lookups. The last flag of addPersistedProperty
     * marks a required column; it is true only for the five integer columns, which is why their
     * setters and JSON readers have no null path.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The 24 here equals the 23 addPersistedProperty calls plus the one
        // addPersistedLinkProperty call below.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("PostModel", 24, 0);
        // Not a primary key and not indexed, so id gives no uniqueness and no fast lookup.
        builder.addPersistedProperty("id", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("file_name", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("thumbnail", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("file_url", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("file_type", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("file_size", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("is_favourite", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("is_locked", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("is_like", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("is_answered", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("local_thumbnail", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("local_file_url", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("local_file_name", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("deep_link", RealmFieldType.STRING, false, false, false);
        // "question" links to the "QuestionModel" table, so that class must be part of the same
        // schema for this table to be built.
        builder.addPersistedLinkProperty("question", RealmFieldType.OBJECT, "QuestionModel");
        builder.addPersistedProperty("Progress", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("asked_time", RealmFieldType.STRING, false, false, false);
        // The three BOOLEAN columns are not required, so they can hold null, which their Boolean
        // getters report as null.
        builder.addPersistedProperty("answered_notify", RealmFieldType.BOOLEAN, false, false, false);
        builder.addPersistedProperty("notification_id", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("isFailed", RealmFieldType.BOOLEAN, false, false, false);
        builder.addPersistedProperty("isUploading", RealmFieldType.BOOLEAN, false, false, false);
        builder.addPersistedProperty("average_ratings", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("my_ratings", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("ratings_count", RealmFieldType.INTEGER, false, false, true);
        // Built once from the static field's initialiser; getExpectedObjectSchemaInfo returns this
        // same object every time.
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Each call builds a new column info from the given schema; indexes are looked up again rather
     * than shared.
     */
    public static PostModelColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new PostModelColumnInfo(schemaInfo);
    }

    /**
     * Returns the unmodifiable list built in the static block, the same instance on every call.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Fills a PostModel from a JSONObject, one key at a time; a key absent from the JSON leaves
     * the field as the new object holds it, and a key present with JSON null clears a nullable
     * field. The update flag is only passed on to the nested QuestionModel call. JSON null for any
     * of the five integer keys throws IllegalArgumentException, and a value of the wrong kind
     * makes org.json throw JSONException.
     */
    public static PostModel createOrUpdateUsingJsonObject(Realm realm,
        JSONObject json, boolean update) throws JSONException {
        // Capacity 1 because the only name ever added is "question".
        final List<String> excludeFields = new ArrayList<String>(1);
        if (json.has("question")) {
            excludeFields.add("question");
        }
        // obj is obtained through a with the class, true and the exclude list; every field below
        // is then written through its setter.
        PostModel obj = realm.a(PostModel.class, true, excludeFields);
        // The setters are called through the interface so the same code works whatever concrete
        // class a returned.
        final PostModelRealmProxyInterface objProxy = (PostModelRealmProxyInterface) obj;
        if (json.has("id")) {
            if (json.isNull("id")) {
                objProxy.realmSet$id(null);
            } else {
                // getString is used for every string column, including the string flag columns.
                objProxy.realmSet$id(json.getString("id"));
            }
        }
        if (json.has("file_name")) {
            if (json.isNull("file_name")) {
                objProxy.realmSet$file_name(null);
            } else {
                objProxy.realmSet$file_name(json.getString("file_name"));
            }
        }
        if (json.has("thumbnail")) {
            if (json.isNull("thumbnail")) {
                objProxy.realmSet$thumbnail(null);
            } else {
                objProxy.realmSet$thumbnail(json.getString("thumbnail"));
            }
        }
        if (json.has("file_url")) {
            if (json.isNull("file_url")) {
                objProxy.realmSet$file_url(null);
            } else {
                objProxy.realmSet$file_url(json.getString("file_url"));
            }
        }
        if (json.has("file_type")) {
            if (json.isNull("file_type")) {
                objProxy.realmSet$file_type(null);
            } else {
                objProxy.realmSet$file_type(json.getString("file_type"));
            }
        }
        if (json.has("file_size")) {
            if (json.isNull("file_size")) {
                objProxy.realmSet$file_size(null);
            } else {
                objProxy.realmSet$file_size(json.getString("file_size"));
            }
        }
        if (json.has("is_favourite")) {
            if (json.isNull("is_favourite")) {
                objProxy.realmSet$is_favourite(null);
            } else {
                objProxy.realmSet$is_favourite(json.getString("is_favourite"));
            }
        }
        if (json.has("is_locked")) {
            if (json.isNull("is_locked")) {
                objProxy.realmSet$is_locked(null);
            } else {
                objProxy.realmSet$is_locked(json.getString("is_locked"));
            }
        }
        if (json.has("is_like")) {
            if (json.isNull("is_like")) {
                objProxy.realmSet$is_like(null);
            } else {
                objProxy.realmSet$is_like(json.getString("is_like"));
            }
        }
        if (json.has("is_answered")) {
            if (json.isNull("is_answered")) {
                objProxy.realmSet$is_answered(null);
            } else {
                objProxy.realmSet$is_answered(json.getString("is_answered"));
            }
        }
        if (json.has("local_thumbnail")) {
            if (json.isNull("local_thumbnail")) {
                objProxy.realmSet$local_thumbnail(null);
            } else {
                objProxy.realmSet$local_thumbnail(json.getString("local_thumbnail"));
            }
        }
        if (json.has("local_file_url")) {
            if (json.isNull("local_file_url")) {
                objProxy.realmSet$local_file_url(null);
            } else {
                objProxy.realmSet$local_file_url(json.getString("local_file_url"));
            }
        }
        if (json.has("local_file_name")) {
            if (json.isNull("local_file_name")) {
                objProxy.realmSet$local_file_name(null);
            } else {
                objProxy.realmSet$local_file_name(json.getString("local_file_name"));
            }
        }
        if (json.has("deep_link")) {
            if (json.isNull("deep_link")) {
                objProxy.realmSet$deep_link(null);
            } else {
                objProxy.realmSet$deep_link(json.getString("deep_link"));
            }
        }
        // The question key is read last among the link-related steps; it is the key that also went
        // into excludeFields above.
        if (json.has("question")) {
            if (json.isNull("question")) {
                objProxy.realmSet$question(null);
            } else {
                // The nested object is built by QuestionModelRealmProxy with the same realm and
                // update flag, then linked here; a JSON null instead removes the link.
                QuestionModel questionObj = QuestionModelRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("question"), update);
                objProxy.realmSet$question(questionObj);
            }
        }
        // "Progress" is matched with a capital P, so a JSON key "progress" is ignored.
        if (json.has("Progress")) {
            if (json.isNull("Progress")) {
                // The required integer columns cannot take null, so a JSON null is rejected here
                // rather than stored as 0.
                throw new IllegalArgumentException("Trying to set non-nullable field 'Progress' to null.");
            } else {
                // getInt must succeed for the key to be stored; a value org.json cannot turn into
                // an int throws JSONException and stops the method.
                objProxy.realmSet$Progress(json.getInt("Progress"));
            }
        }
        if (json.has("asked_time")) {
            if (json.isNull("asked_time")) {
                objProxy.realmSet$asked_time(null);
            } else {
                objProxy.realmSet$asked_time(json.getString("asked_time"));
            }
        }
        if (json.has("answered_notify")) {
            if (json.isNull("answered_notify")) {
                objProxy.realmSet$answered_notify(null);
            } else {
                // getBoolean for the Boolean columns; JSON null takes the branch above and clears
                // the cell.
                objProxy.realmSet$answered_notify(json.getBoolean("answered_notify"));
            }
        }
        if (json.has("notification_id")) {
            if (json.isNull("notification_id")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'notification_id' to null.");
            } else {
                objProxy.realmSet$notification_id(json.getInt("notification_id"));
            }
        }
        if (json.has("isFailed")) {
            if (json.isNull("isFailed")) {
                objProxy.realmSet$isFailed(null);
            } else {
                objProxy.realmSet$isFailed(json.getBoolean("isFailed"));
            }
        }
        if (json.has("isUploading")) {
            if (json.isNull("isUploading")) {
                objProxy.realmSet$isUploading(null);
            } else {
                objProxy.realmSet$isUploading(json.getBoolean("isUploading"));
            }
        }
        if (json.has("average_ratings")) {
            if (json.isNull("average_ratings")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'average_ratings' to null.");
            } else {
                objProxy.realmSet$average_ratings(json.getInt("average_ratings"));
            }
        }
        if (json.has("my_ratings")) {
            if (json.isNull("my_ratings")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'my_ratings' to null.");
            } else {
                objProxy.realmSet$my_ratings(json.getInt("my_ratings"));
            }
        }
        if (json.has("ratings_count")) {
            if (json.isNull("ratings_count")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'ratings_count' to null.");
            } else {
                objProxy.realmSet$ratings_count(json.getInt("ratings_count"));
            }
        }
        // Returns obj as a gave it, with every key found in the JSON applied.
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a new PostModel and copies that into the realm at
     * the end. The JsonReader must be positioned at the start of an object; on return it has
     * consumed that object, including any nested question object. android.util.JsonReader needs
     * API level 11, hence the annotation.
     */
    @TargetApi(11)
    public static PostModel createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // A fresh PostModel, not a proxy; its values reach the realm only through copyToRealm at
        // the end, so an exception part-way leaves this PostModel unsaved.
        PostModel obj = new PostModel();
        final PostModelRealmProxyInterface objProxy = (PostModelRealmProxyInterface) obj;
        // Fails unless the next token opens an object; the matching endObject below closes it.
        reader.beginObject();
        // Keys are handled in the order the stream gives them; a key appearing twice is applied
        // twice and the later value wins.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // peek is checked before reading because nextString would not accept a JSON null;
                // skipValue consumes the null so the next name can be read.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$id(null);
                } else {
                    objProxy.realmSet$id(reader.nextString());
                }
            } else if (name.equals("file_name")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$file_name(null);
                } else {
                    objProxy.realmSet$file_name(reader.nextString());
                }
            } else if (name.equals("thumbnail")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$thumbnail(null);
                } else {
                    objProxy.realmSet$thumbnail(reader.nextString());
                }
            } else if (name.equals("file_url")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$file_url(null);
                } else {
                    objProxy.realmSet$file_url(reader.nextString());
                }
            } else if (name.equals("file_type")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$file_type(null);
                } else {
                    objProxy.realmSet$file_type(reader.nextString());
                }
            } else if (name.equals("file_size")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$file_size(null);
                } else {
                    objProxy.realmSet$file_size(reader.nextString());
                }
            } else if (name.equals("is_favourite")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$is_favourite(null);
                } else {
                    objProxy.realmSet$is_favourite(reader.nextString());
                }
            } else if (name.equals("is_locked")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$is_locked(null);
                } else {
                    objProxy.realmSet$is_locked(reader.nextString());
                }
            } else if (name.equals("is_like")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$is_like(null);
                } else {
                    objProxy.realmSet$is_like(reader.nextString());
                }
            } else if (name.equals("is_answered")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$is_answered(null);
                } else {
                    objProxy.realmSet$is_answered(reader.nextString());
                }
            } else if (name.equals("local_thumbnail")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$local_thumbnail(null);
                } else {
                    objProxy.realmSet$local_thumbnail(reader.nextString());
                }
            } else if (name.equals("local_file_url")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$local_file_url(null);
                } else {
                    objProxy.realmSet$local_file_url(reader.nextString());
                }
            } else if (name.equals("local_file_name")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$local_file_name(null);
                } else {
                    objProxy.realmSet$local_file_name(reader.nextString());
                }
            } else if (name.equals("deep_link")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$deep_link(null);
                } else {
                    objProxy.realmSet$deep_link(reader.nextString());
                }
            } else if (name.equals("question")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$question(null);
                } else {
                    // The nested reader call consumes the whole question object, leaving the
                    // stream at the next name of this object.
                    QuestionModel questionObj = QuestionModelRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$question(questionObj);
                }
            } else if (name.equals("Progress")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // skipValue runs before the throw, consuming the null, but the exception still
                    // ends the read with the object left open.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'Progress' to null.");
                } else {
                    // nextInt is used for the required integer columns; a value it cannot read as
                    // an int makes it throw and stops the read.
                    objProxy.realmSet$Progress(reader.nextInt());
                }
            } else if (name.equals("asked_time")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$asked_time(null);
                } else {
                    objProxy.realmSet$asked_time(reader.nextString());
                }
            } else if (name.equals("answered_notify")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$answered_notify(null);
                } else {
                    // nextBoolean for the Boolean columns; a JSON null is handled in the branch
                    // above.
                    objProxy.realmSet$answered_notify(reader.nextBoolean());
                }
            } else if (name.equals("notification_id")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'notification_id' to null.");
                } else {
                    objProxy.realmSet$notification_id(reader.nextInt());
                }
            } else if (name.equals("isFailed")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$isFailed(null);
                } else {
                    objProxy.realmSet$isFailed(reader.nextBoolean());
                }
            } else if (name.equals("isUploading")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$isUploading(null);
                } else {
                    objProxy.realmSet$isUploading(reader.nextBoolean());
                }
            } else if (name.equals("average_ratings")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'average_ratings' to null.");
                } else {
                    objProxy.realmSet$average_ratings(reader.nextInt());
                }
            } else if (name.equals("my_ratings")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'my_ratings' to null.");
                } else {
                    objProxy.realmSet$my_ratings(reader.nextInt());
                }
            } else if (name.equals("ratings_count")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'ratings_count' to null.");
                } else {
                    objProxy.realmSet$ratings_count(reader.nextInt());
                }
            } else {
                // Any key not listed is skipped as a whole value, so extra fields, nested objects
                // or arrays in the input are ignored.
                reader.skipValue();
            }
        }
        // Closes the object; it fails if the stream holds anything other than the end of this
        // object here.
        reader.endObject();
        // Returns what copyToRealm gives back, not obj itself.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns object unchanged when it is already managed by a realm at the same path; throws
     * IllegalArgumentException when it is managed by a realm whose c field differs from this
     * realm's; otherwise returns the cached copy or makes a new one through copy.
     */
    public static PostModel copyOrUpdate(Realm realm, PostModel object, boolean update,
        Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy previouslyPersisted = (RealmObjectProxy)object;
            // A proxy with no realm is treated like a plain object and falls through to the cache
            // and copy steps.
            if (previouslyPersisted.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = previouslyPersisted.realmGet$proxyState().getRealm$realm();
                // The check compares c on both realms; the message names threads, and any
                // difference stops the copy before anything is written.
                if (otherRealm.c != realm.c) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same path means the object already lives in this realm, so no new row is made.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their copies for the whole copy operation, so an object
        // reached twice is copied once.
        Object cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (PostModel) cachedRealmObject;
        }

        // Only reached when the object is not managed at this realm's path and has no cache entry
        // yet.
        return copy(realm, object, update, cache);
    }

    /**
     * Makes a new row through a and copies every field from newObject into it, calling the copy's
     * setters one at a time. The question link is resolved through the cache first and through
     * QuestionModelRealmProxy.copyOrUpdate otherwise, with the same cache, so the one map covers
     * the whole object graph.
     */
    public static PostModel copy(Realm realm, PostModel newObject, boolean update,
        Map<RealmModel,RealmObjectProxy> cache) {
        // Checked again because copy can also be called directly, not only through copyOrUpdate.
        Object cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (PostModel) cachedRealmObject;
        }

        // The new row comes from a with the class, false and an empty exclude list.
        PostModel realmObject = realm.a(PostModel.class, false, Collections.<String>emptyList());
        // The entry is added before any field is copied, so a later lookup of the same source
        // during this copy, including through the question link, returns this row instead of
        // making another.
        cache.put(newObject, (RealmObjectProxy) realmObject);

        PostModelRealmProxyInterface realmObjectSource = (PostModelRealmProxyInterface) newObject;
        PostModelRealmProxyInterface realmObjectCopy = (PostModelRealmProxyInterface) realmObject;

        // Values are read through the source's getters, so for a managed source each read goes to
        // its own row.
        realmObjectCopy.realmSet$id(realmObjectSource.realmGet$id());
        realmObjectCopy.realmSet$file_name(realmObjectSource.realmGet$file_name());
        realmObjectCopy.realmSet$thumbnail(realmObjectSource.realmGet$thumbnail());
        realmObjectCopy.realmSet$file_url(realmObjectSource.realmGet$file_url());
        realmObjectCopy.realmSet$file_type(realmObjectSource.realmGet$file_type());
        realmObjectCopy.realmSet$file_size(realmObjectSource.realmGet$file_size());
        realmObjectCopy.realmSet$is_favourite(realmObjectSource.realmGet$is_favourite());
        realmObjectCopy.realmSet$is_locked(realmObjectSource.realmGet$is_locked());
        realmObjectCopy.realmSet$is_like(realmObjectSource.realmGet$is_like());
        realmObjectCopy.realmSet$is_answered(realmObjectSource.realmGet$is_answered());
        realmObjectCopy.realmSet$local_thumbnail(realmObjectSource.realmGet$local_thumbnail());
        realmObjectCopy.realmSet$local_file_url(realmObjectSource.realmGet$local_file_url());
        realmObjectCopy.realmSet$local_file_name(realmObjectSource.realmGet$local_file_name());
        realmObjectCopy.realmSet$deep_link(realmObjectSource.realmGet$deep_link());

        // The linked question is read once and reused below rather than fetched for each check.
        QuestionModel questionObj = realmObjectSource.realmGet$question();
        if (questionObj == null) {
            realmObjectCopy.realmSet$question(null);
        } else {
            // A question already copied in this operation is linked as is, so two posts sharing a
            // source question share one copied row.
            QuestionModel cachequestion = (QuestionModel) cache.get(questionObj);
            if (cachequestion != null) {
                realmObjectCopy.realmSet$question(cachequestion);
            } else {
                // copyOrUpdate returns the question unchanged if it already lives in this realm,
                // or its copy, which is then linked.
                realmObjectCopy.realmSet$question(QuestionModelRealmProxy.copyOrUpdate(realm, questionObj, update, cache));
            }
        }

        // Integer columns are copied without null checks since the getters return primitive ints.
        realmObjectCopy.realmSet$Progress(realmObjectSource.realmGet$Progress());
        realmObjectCopy.realmSet$asked_time(realmObjectSource.realmGet$asked_time());
        realmObjectCopy.realmSet$answered_notify(realmObjectSource.realmGet$answered_notify());
        realmObjectCopy.realmSet$notification_id(realmObjectSource.realmGet$notification_id());
        realmObjectCopy.realmSet$isFailed(realmObjectSource.realmGet$isFailed());
        realmObjectCopy.realmSet$isUploading(realmObjectSource.realmGet$isUploading());
        realmObjectCopy.realmSet$average_ratings(realmObjectSource.realmGet$average_ratings());
        realmObjectCopy.realmSet$my_ratings(realmObjectSource.realmGet$my_ratings());
        realmObjectCopy.realmSet$ratings_count(realmObjectSource.realmGet$ratings_count());
        // Returns the new row's object, not newObject; the caller's object is left as it was.
        return realmObject;
    }

    /**
     * Writes object into a new row of the PostModel table by calling native setters directly and
     * returns that row's index. An object already managed at this realm's path is not copied: its
     * existing row index is returned. Null strings, Booleans and a null question are skipped, not
     * written; the five integer columns are always written.
     */
    public static long insert(Realm realm, PostModel object, Map<RealmModel,Long> cache) {
        // All three parts are needed: a proxy, with a realm, at this same path. A proxy from a
        // realm at another path is copied like any plain object.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        // The table, its native pointer and the column info are looked up once and used for every
        // write below.
        Table table = realm.a(PostModel.class);
        long tableNativePtr = table.getNativePtr();
        PostModelColumnInfo columnInfo = (PostModelColumnInfo) realm.getSchema().c(PostModel.class);
        // A new row is made for every object reaching this point; nothing looks for an existing
        // row with the same id.
        long rowIndex = OsObject.createRow(table);
        // Cached before the fields are written, so a question that refers back to this object
        // during the nested insert finds this row index.
        cache.put(object, rowIndex);
        String realmGet$id = ((PostModelRealmProxyInterface)object).realmGet$id();
        // A null string is skipped, so the new row keeps whatever the cell starts with; the last
        // argument false is passed on every native write.
        if (realmGet$id != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.idColumn, rowIndex, realmGet$id, false);
        }
        String realmGet$file_name = ((PostModelRealmProxyInterface)object).realmGet$file_name();
        if (realmGet$file_name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileNameColumn, rowIndex, realmGet$file_name, false);
        }
        String realmGet$thumbnail = ((PostModelRealmProxyInterface)object).realmGet$thumbnail();
        if (realmGet$thumbnail != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.thumbnailColumn, rowIndex, realmGet$thumbnail, false);
        }
        String realmGet$file_url = ((PostModelRealmProxyInterface)object).realmGet$file_url();
        if (realmGet$file_url != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileUrlColumn, rowIndex, realmGet$file_url, false);
        }
        String realmGet$file_type = ((PostModelRealmProxyInterface)object).realmGet$file_type();
        if (realmGet$file_type != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileTypeColumn, rowIndex, realmGet$file_type, false);
        }
        String realmGet$file_size = ((PostModelRealmProxyInterface)object).realmGet$file_size();
        if (realmGet$file_size != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileSizeColumn, rowIndex, realmGet$file_size, false);
        }
        String realmGet$is_favourite = ((PostModelRealmProxyInterface)object).realmGet$is_favourite();
        if (realmGet$is_favourite != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.isFavouriteColumn, rowIndex, realmGet$is_favourite, false);
        }
        String realmGet$is_locked = ((PostModelRealmProxyInterface)object).realmGet$is_locked();
        if (realmGet$is_locked != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.isLockedColumn, rowIndex, realmGet$is_locked, false);
        }
        String realmGet$is_like = ((PostModelRealmProxyInterface)object).realmGet$is_like();
        if (realmGet$is_like != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.isLikeColumn, rowIndex, realmGet$is_like, false);
        }
        String realmGet$is_answered = ((PostModelRealmProxyInterface)object).realmGet$is_answered();
        if (realmGet$is_answered != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.isAnsweredColumn, rowIndex, realmGet$is_answered, false);
        }
        String realmGet$local_thumbnail = ((PostModelRealmProxyInterface)object).realmGet$local_thumbnail();
        if (realmGet$local_thumbnail != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.localThumbnailColumn, rowIndex, realmGet$local_thumbnail, false);
        }
        String realmGet$local_file_url = ((PostModelRealmProxyInterface)object).realmGet$local_file_url();
        if (realmGet$local_file_url != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.localFileUrlColumn, rowIndex, realmGet$local_file_url, false);
        }
        String realmGet$local_file_name = ((PostModelRealmProxyInterface)object).realmGet$local_file_name();
        if (realmGet$local_file_name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.localFileNameColumn, rowIndex, realmGet$local_file_name, false);
        }
        String realmGet$deep_link = ((PostModelRealmProxyInterface)object).realmGet$deep_link();
        if (realmGet$deep_link != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.deepLinkColumn, rowIndex, realmGet$deep_link, false);
        }

        // The question is inserted only if the cache has no row for it yet, then linked by the row
        // index that results.
        QuestionModel questionObj = ((PostModelRealmProxyInterface)object).realmGet$question();
        if (questionObj != null) {
            Long cachequestion = cache.get(questionObj);
            if (cachequestion == null) {
                // QuestionModelRealmProxy.insert returns the index of the question's row, either a
                // new one or the existing one if it is already managed here.
                cachequestion = QuestionModelRealmProxy.insert(realm, questionObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.questionColumn, rowIndex, cachequestion, false);
        }
        // Integer columns are written from the primitive getters with no null check, matching
        // their required flag in the schema.
        Table.nativeSetLong(tableNativePtr, columnInfo.progressColumn, rowIndex, ((PostModelRealmProxyInterface)object).realmGet$Progress(), false);
        String realmGet$asked_time = ((PostModelRealmProxyInterface)object).realmGet$asked_time();
        if (realmGet$asked_time != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.askedTimeColumn, rowIndex, realmGet$asked_time, false);
        }
        Boolean realmGet$answered_notify = ((PostModelRealmProxyInterface)object).realmGet$answered_notify();
        if (realmGet$answered_notify != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.answeredNotifyColumn, rowIndex, realmGet$answered_notify, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.notificationIdColumn, rowIndex, ((PostModelRealmProxyInterface)object).realmGet$notification_id(), false);
        Boolean realmGet$isFailed = ((PostModelRealmProxyInterface)object).realmGet$isFailed();
        if (realmGet$isFailed != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isFailedColumn, rowIndex, realmGet$isFailed, false);
        }
        Boolean realmGet$isUploading = ((PostModelRealmProxyInterface)object).realmGet$isUploading();
        if (realmGet$isUploading != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isUploadingColumn, rowIndex, realmGet$isUploading, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.averageRatingsColumn, rowIndex, ((PostModelRealmProxyInterface)object).realmGet$average_ratings(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.myRatingsColumn, rowIndex, ((PostModelRealmProxyInterface)object).realmGet$my_ratings(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.ratingsCountColumn, rowIndex, ((PostModelRealmProxyInterface)object).realmGet$ratings_count(), false);
        // The returned index is the same value stored in the cache for object.
        return rowIndex;
    }

    /**
     * Same writes as the single-object insert, repeated for each object from the iterator, with
     * the table, pointer and column info looked up once for the whole batch. Nothing is returned;
     * the cache ends up holding the row index of every object handled.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.a(PostModel.class);
        long tableNativePtr = table.getNativePtr();
        PostModelColumnInfo columnInfo = (PostModelColumnInfo) realm.getSchema().c(PostModel.class);
        // Declared outside the loop and reassigned each pass; no value carries from one pass to
        // the next.
        PostModel object = null;
        while (objects.hasNext()) {
            // Each element is cast to PostModel, so an iterator yielding any other model type
            // throws ClassCastException part-way through the batch.
            object = (PostModel) objects.next();
            // An object already in the cache, from earlier in this batch or from a nested insert,
            // is skipped, so duplicates in the iterator give one row.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // Objects already managed here are only recorded with their existing row
                    // index; no row is made.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$id = ((PostModelRealmProxyInterface)object).realmGet$id();
                if (realmGet$id != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.idColumn, rowIndex, realmGet$id, false);
                }
                String realmGet$file_name = ((PostModelRealmProxyInterface)object).realmGet$file_name();
                if (realmGet$file_name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fileNameColumn, rowIndex, realmGet$file_name, false);
                }
                String realmGet$thumbnail = ((PostModelRealmProxyInterface)object).realmGet$thumbnail();
                if (realmGet$thumbnail != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.thumbnailColumn, rowIndex, realmGet$thumbnail, false);
                }
                String realmGet$file_url = ((PostModelRealmProxyInterface)object).realmGet$file_url();
                if (realmGet$file_url != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fileUrlColumn, rowIndex, realmGet$file_url, false);
                }
                String realmGet$file_type = ((PostModelRealmProxyInterface)object).realmGet$file_type();
                if (realmGet$file_type != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fileTypeColumn, rowIndex, realmGet$file_type, false);
                }
                String realmGet$file_size = ((PostModelRealmProxyInterface)object).realmGet$file_size();
                if (realmGet$file_size != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fileSizeColumn, rowIndex, realmGet$file_size, false);
                }
                String realmGet$is_favourite = ((PostModelRealmProxyInterface)object).realmGet$is_favourite();
                if (realmGet$is_favourite != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.isFavouriteColumn, rowIndex, realmGet$is_favourite, false);
                }
                String realmGet$is_locked = ((PostModelRealmProxyInterface)object).realmGet$is_locked();
                if (realmGet$is_locked != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.isLockedColumn, rowIndex, realmGet$is_locked, false);
                }
                String realmGet$is_like = ((PostModelRealmProxyInterface)object).realmGet$is_like();
                if (realmGet$is_like != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.isLikeColumn, rowIndex, realmGet$is_like, false);
                }
                String realmGet$is_answered = ((PostModelRealmProxyInterface)object).realmGet$is_answered();
                if (realmGet$is_answered != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.isAnsweredColumn, rowIndex, realmGet$is_answered, false);
                }
                String realmGet$local_thumbnail = ((PostModelRealmProxyInterface)object).realmGet$local_thumbnail();
                if (realmGet$local_thumbnail != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.localThumbnailColumn, rowIndex, realmGet$local_thumbnail, false);
                }
                String realmGet$local_file_url = ((PostModelRealmProxyInterface)object).realmGet$local_file_url();
                if (realmGet$local_file_url != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.localFileUrlColumn, rowIndex, realmGet$local_file_url, false);
                }
                String realmGet$local_file_name = ((PostModelRealmProxyInterface)object).realmGet$local_file_name();
                if (realmGet$local_file_name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.localFileNameColumn, rowIndex, realmGet$local_file_name, false);
                }
                String realmGet$deep_link = ((PostModelRealmProxyInterface)object).realmGet$deep_link();
                if (realmGet$deep_link != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.deepLinkColumn, rowIndex, realmGet$deep_link, false);
                }

                QuestionModel questionObj = ((PostModelRealmProxyInterface)object).realmGet$question();
                if (questionObj != null) {
                    Long cachequestion = cache.get(questionObj);
                    if (cachequestion == null) {
                        cachequestion = QuestionModelRealmProxy.insert(realm, questionObj, cache);
                    }
                    // Here the link is set through table.setLink, while the single-object insert
                    // uses Table.nativeSetLink; both take the column, row, target row index and
                    // false.
                    table.setLink(columnInfo.questionColumn, rowIndex, cachequestion, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.progressColumn, rowIndex, ((PostModelRealmProxyInterface)object).realmGet$Progress(), false);
                String realmGet$asked_time = ((PostModelRealmProxyInterface)object).realmGet$asked_time();
                if (realmGet$asked_time != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.askedTimeColumn, rowIndex, realmGet$asked_time, false);
                }
                Boolean realmGet$answered_notify = ((PostModelRealmProxyInterface)object).realmGet$answered_notify();
                if (realmGet$answered_notify != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.answeredNotifyColumn, rowIndex, realmGet$answered_notify, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.notificationIdColumn, rowIndex, ((PostModelRealmProxyInterface)object).realmGet$notification_id(), false);
                Boolean realmGet$isFailed = ((PostModelRealmProxyInterface)object).realmGet$isFailed();
                if (realmGet$isFailed != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isFailedColumn, rowIndex, realmGet$isFailed, false);
                }
                Boolean realmGet$isUploading = ((PostModelRealmProxyInterface)object).realmGet$isUploading();
                if (realmGet$isUploading != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isUploadingColumn, rowIndex, realmGet$isUploading, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.averageRatingsColumn, rowIndex, ((PostModelRealmProxyInterface)object).realmGet$average_ratings(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.myRatingsColumn, rowIndex, ((PostModelRealmProxyInterface)object).realmGet$my_ratings(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.ratingsCountColumn, rowIndex, ((PostModelRealmProxyInterface)object).realmGet$ratings_count(), false);
            }
        }
    }

    /**
     * Like insert, but null values are written as explicit nulls and a null question removes the
     * link, instead of the write being skipped. A new row is still made for each object not
     * already managed at this realm's path; no existing row is searched for.
     */
    public static long insertOrUpdate(Realm realm, PostModel object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.a(PostModel.class);
        long tableNativePtr = table.getNativePtr();
        PostModelColumnInfo columnInfo = (PostModelColumnInfo) realm.getSchema().c(PostModel.class);
        // A fresh row, as in insert; the difference from insert lies only in how null values are
        // written below.
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        String realmGet$id = ((PostModelRealmProxyInterface)object).realmGet$id();
        if (realmGet$id != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.idColumn, rowIndex, realmGet$id, false);
        } else {
            // An explicit null write, so the cell is null even if it started with some other
            // value.
            Table.nativeSetNull(tableNativePtr, columnInfo.idColumn, rowIndex, false);
        }
        String realmGet$file_name = ((PostModelRealmProxyInterface)object).realmGet$file_name();
        if (realmGet$file_name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileNameColumn, rowIndex, realmGet$file_name, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fileNameColumn, rowIndex, false);
        }
        String realmGet$thumbnail = ((PostModelRealmProxyInterface)object).realmGet$thumbnail();
        if (realmGet$thumbnail != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.thumbnailColumn, rowIndex, realmGet$thumbnail, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.thumbnailColumn, rowIndex, false);
        }
        String realmGet$file_url = ((PostModelRealmProxyInterface)object).realmGet$file_url();
        if (realmGet$file_url != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileUrlColumn, rowIndex, realmGet$file_url, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fileUrlColumn, rowIndex, false);
        }
        String realmGet$file_type = ((PostModelRealmProxyInterface)object).realmGet$file_type();
        if (realmGet$file_type != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileTypeColumn, rowIndex, realmGet$file_type, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fileTypeColumn, rowIndex, false);
        }
        String realmGet$file_size = ((PostModelRealmProxyInterface)object).realmGet$file_size();
        if (realmGet$file_size != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileSizeColumn, rowIndex, realmGet$file_size, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fileSizeColumn, rowIndex, false);
        }
        String realmGet$is_favourite = ((PostModelRealmProxyInterface)object).realmGet$is_favourite();
        if (realmGet$is_favourite != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.isFavouriteColumn, rowIndex, realmGet$is_favourite, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.isFavouriteColumn, rowIndex, false);
        }
        String realmGet$is_locked = ((PostModelRealmProxyInterface)object).realmGet$is_locked();
        if (realmGet$is_locked != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.isLockedColumn, rowIndex, realmGet$is_locked, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.isLockedColumn, rowIndex, false);
        }
        String realmGet$is_like = ((PostModelRealmProxyInterface)object).realmGet$is_like();
        if (realmGet$is_like != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.isLikeColumn, rowIndex, realmGet$is_like, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.isLikeColumn, rowIndex, false);
        }
        String realmGet$is_answered = ((PostModelRealmProxyInterface)object).realmGet$is_answered();
        if (realmGet$is_answered != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.isAnsweredColumn, rowIndex, realmGet$is_answered, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.isAnsweredColumn, rowIndex, false);
        }
        String realmGet$local_thumbnail = ((PostModelRealmProxyInterface)object).realmGet$local_thumbnail();
        if (realmGet$local_thumbnail != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.localThumbnailColumn, rowIndex, realmGet$local_thumbnail, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.localThumbnailColumn, rowIndex, false);
        }
        String realmGet$local_file_url = ((PostModelRealmProxyInterface)object).realmGet$local_file_url();
        if (realmGet$local_file_url != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.localFileUrlColumn, rowIndex, realmGet$local_file_url, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.localFileUrlColumn, rowIndex, false);
        }
        String realmGet$local_file_name = ((PostModelRealmProxyInterface)object).realmGet$local_file_name();
        if (realmGet$local_file_name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.localFileNameColumn, rowIndex, realmGet$local_file_name, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.localFileNameColumn, rowIndex, false);
        }
        String realmGet$deep_link = ((PostModelRealmProxyInterface)object).realmGet$deep_link();
        if (realmGet$deep_link != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.deepLinkColumn, rowIndex, realmGet$deep_link, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.deepLinkColumn, rowIndex, false);
        }

        QuestionModel questionObj = ((PostModelRealmProxyInterface)object).realmGet$question();
        if (questionObj != null) {
            Long cachequestion = cache.get(questionObj);
            if (cachequestion == null) {
                // The nested call is insertOrUpdate, so the question's own null fields are also
                // written explicitly.
                cachequestion = QuestionModelRealmProxy.insertOrUpdate(realm, questionObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.questionColumn, rowIndex, cachequestion, false);
        } else {
            // With no question, any link in this cell is removed rather than left in place.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.questionColumn, rowIndex);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.progressColumn, rowIndex, ((PostModelRealmProxyInterface)object).realmGet$Progress(), false);
        String realmGet$asked_time = ((PostModelRealmProxyInterface)object).realmGet$asked_time();
        if (realmGet$asked_time != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.askedTimeColumn, rowIndex, realmGet$asked_time, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.askedTimeColumn, rowIndex, false);
        }
        Boolean realmGet$answered_notify = ((PostModelRealmProxyInterface)object).realmGet$answered_notify();
        if (realmGet$answered_notify != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.answeredNotifyColumn, rowIndex, realmGet$answered_notify, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.answeredNotifyColumn, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.notificationIdColumn, rowIndex, ((PostModelRealmProxyInterface)object).realmGet$notification_id(), false);
        Boolean realmGet$isFailed = ((PostModelRealmProxyInterface)object).realmGet$isFailed();
        if (realmGet$isFailed != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isFailedColumn, rowIndex, realmGet$isFailed, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.isFailedColumn, rowIndex, false);
        }
        Boolean realmGet$isUploading = ((PostModelRealmProxyInterface)object).realmGet$isUploading();
        if (realmGet$isUploading != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isUploadingColumn, rowIndex, realmGet$isUploading, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.isUploadingColumn, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.averageRatingsColumn, rowIndex, ((PostModelRealmProxyInterface)object).realmGet$average_ratings(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.myRatingsColumn, rowIndex, ((PostModelRealmProxyInterface)object).realmGet$my_ratings(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.ratingsCountColumn, rowIndex, ((PostModelRealmProxyInterface)object).realmGet$ratings_count(), false);
        // The returned index is the same value stored in the cache for object.
        return rowIndex;
    }

    /**
     * The batch form of insertOrUpdate: for each object from the iterator not yet in the cache,
     * either record its existing row or create a row and write every column, including explicit
     * nulls.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.a(PostModel.class);
        long tableNativePtr = table.getNativePtr();
        // Looked up once for the batch, so all objects are written with the same column indexes.
        PostModelColumnInfo columnInfo = (PostModelColumnInfo) realm.getSchema().c(PostModel.class);
        PostModel object = null;
        while (objects.hasNext()) {
            // Each element is cast to PostModel, so the iterator must yield only that type.
            object = (PostModel) objects.next();
            // Objects already in the cache are skipped, so an object appearing twice, or already
            // written by a nested question insert, gets one row.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // Managed objects in this realm keep their row; only the index is recorded for
                    // later links.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$id = ((PostModelRealmProxyInterface)object).realmGet$id();
                if (realmGet$id != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.idColumn, rowIndex, realmGet$id, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.idColumn, rowIndex, false);
                }
                String realmGet$file_name = ((PostModelRealmProxyInterface)object).realmGet$file_name();
                if (realmGet$file_name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fileNameColumn, rowIndex, realmGet$file_name, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.fileNameColumn, rowIndex, false);
                }
                String realmGet$thumbnail = ((PostModelRealmProxyInterface)object).realmGet$thumbnail();
                if (realmGet$thumbnail != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.thumbnailColumn, rowIndex, realmGet$thumbnail, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.thumbnailColumn, rowIndex, false);
                }
                String realmGet$file_url = ((PostModelRealmProxyInterface)object).realmGet$file_url();
                if (realmGet$file_url != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fileUrlColumn, rowIndex, realmGet$file_url, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.fileUrlColumn, rowIndex, false);
                }
                String realmGet$file_type = ((PostModelRealmProxyInterface)object).realmGet$file_type();
                if (realmGet$file_type != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fileTypeColumn, rowIndex, realmGet$file_type, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.fileTypeColumn, rowIndex, false);
                }
                String realmGet$file_size = ((PostModelRealmProxyInterface)object).realmGet$file_size();
                if (realmGet$file_size != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fileSizeColumn, rowIndex, realmGet$file_size, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.fileSizeColumn, rowIndex, false);
                }
                String realmGet$is_favourite = ((PostModelRealmProxyInterface)object).realmGet$is_favourite();
                if (realmGet$is_favourite != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.isFavouriteColumn, rowIndex, realmGet$is_favourite, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.isFavouriteColumn, rowIndex, false);
                }
                String realmGet$is_locked = ((PostModelRealmProxyInterface)object).realmGet$is_locked();
                if (realmGet$is_locked != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.isLockedColumn, rowIndex, realmGet$is_locked, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.isLockedColumn, rowIndex, false);
                }
                String realmGet$is_like = ((PostModelRealmProxyInterface)object).realmGet$is_like();
                if (realmGet$is_like != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.isLikeColumn, rowIndex, realmGet$is_like, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.isLikeColumn, rowIndex, false);
                }
                String realmGet$is_answered = ((PostModelRealmProxyInterface)object).realmGet$is_answered();
                if (realmGet$is_answered != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.isAnsweredColumn, rowIndex, realmGet$is_answered, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.isAnsweredColumn, rowIndex, false);
                }
                String realmGet$local_thumbnail = ((PostModelRealmProxyInterface)object).realmGet$local_thumbnail();
                if (realmGet$local_thumbnail != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.localThumbnailColumn, rowIndex, realmGet$local_thumbnail, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.localThumbnailColumn, rowIndex, false);
                }
                String realmGet$local_file_url = ((PostModelRealmProxyInterface)object).realmGet$local_file_url();
                if (realmGet$local_file_url != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.localFileUrlColumn, rowIndex, realmGet$local_file_url, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.localFileUrlColumn, rowIndex, false);
                }
                String realmGet$local_file_name = ((PostModelRealmProxyInterface)object).realmGet$local_file_name();
                if (realmGet$local_file_name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.localFileNameColumn, rowIndex, realmGet$local_file_name, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.localFileNameColumn, rowIndex, false);
                }
                String realmGet$deep_link = ((PostModelRealmProxyInterface)object).realmGet$deep_link();
                if (realmGet$deep_link != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.deepLinkColumn, rowIndex, realmGet$deep_link, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.deepLinkColumn, rowIndex, false);
                }

                QuestionModel questionObj = ((PostModelRealmProxyInterface)object).realmGet$question();
                if (questionObj != null) {
                    Long cachequestion = cache.get(questionObj);
                    if (cachequestion == null) {
                        cachequestion = QuestionModelRealmProxy.insertOrUpdate(realm, questionObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.questionColumn, rowIndex, cachequestion, false);
                } else {
                    // A null question removes the link here as well, matching the single-object
                    // form.
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.questionColumn, rowIndex);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.progressColumn, rowIndex, ((PostModelRealmProxyInterface)object).realmGet$Progress(), false);
                String realmGet$asked_time = ((PostModelRealmProxyInterface)object).realmGet$asked_time();
                if (realmGet$asked_time != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.askedTimeColumn, rowIndex, realmGet$asked_time, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.askedTimeColumn, rowIndex, false);
                }
                Boolean realmGet$answered_notify = ((PostModelRealmProxyInterface)object).realmGet$answered_notify();
                if (realmGet$answered_notify != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.answeredNotifyColumn, rowIndex, realmGet$answered_notify, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.answeredNotifyColumn, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.notificationIdColumn, rowIndex, ((PostModelRealmProxyInterface)object).realmGet$notification_id(), false);
                Boolean realmGet$isFailed = ((PostModelRealmProxyInterface)object).realmGet$isFailed();
                if (realmGet$isFailed != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isFailedColumn, rowIndex, realmGet$isFailed, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.isFailedColumn, rowIndex, false);
                }
                Boolean realmGet$isUploading = ((PostModelRealmProxyInterface)object).realmGet$isUploading();
                if (realmGet$isUploading != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isUploadingColumn, rowIndex, realmGet$isUploading, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.isUploadingColumn, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.averageRatingsColumn, rowIndex, ((PostModelRealmProxyInterface)object).realmGet$average_ratings(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.myRatingsColumn, rowIndex, ((PostModelRealmProxyInterface)object).realmGet$my_ratings(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.ratingsCountColumn, rowIndex, ((PostModelRealmProxyInterface)object).realmGet$ratings_count(), false);
            }
        }
    }

    /**
     * Builds a PostModel outside the realm from a managed one, copying every field and following
     * the question link one level deeper each time. It returns null when realmObject is null or
     * currentDepth exceeds maxDepth. For example, with maxDepth 0 the post is copied at depth 0,
     * the question call gets depth 1, which exceeds 0, so the copy's question is null even though
     * the stored one is not.
     */
    public static PostModel createDetachedCopy(PostModel realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // The depth check comes first, so an object beyond the limit never enters the cache.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // Check if object is already cached
        // Used to both add new entries and "upgrade" outdated objects.
        PostModel unmanagedObject;
        // The cache entry keeps both the copy and the shallowest depth at which it was filled.
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject == null) {
            unmanagedObject = new PostModel();
            // The new entry is cached before any field is copied, so a link leading back to
            // realmObject at a deeper level finds this copy instead of recursing.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate outdated cached object
            if (currentDepth >= cachedObject.minDepth) {
                // A cached copy filled at the same depth or shallower already reaches at least as
                // deep, so it is returned as is.
                return (PostModel) cachedObject.object;
            } else {
                // Reached deeper first and now shallower: the same object is refilled with the
                // smaller depth. For example, a post first copied at depth 2 with minDepth 2 and
                // now reached at depth 1 is rewritten so its question is copied at depth 2 instead
                // of 3.
                unmanagedObject = (PostModel) cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        }
        PostModelRealmProxyInterface unmanagedCopy = (PostModelRealmProxyInterface) unmanagedObject;
        PostModelRealmProxyInterface realmSource = (PostModelRealmProxyInterface) realmObject;
        // Fields are copied through the setters on the copy and the getters on the source, so each
        // read goes to the managed row.
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        unmanagedCopy.realmSet$file_name(realmSource.realmGet$file_name());
        unmanagedCopy.realmSet$thumbnail(realmSource.realmGet$thumbnail());
        unmanagedCopy.realmSet$file_url(realmSource.realmGet$file_url());
        unmanagedCopy.realmSet$file_type(realmSource.realmGet$file_type());
        unmanagedCopy.realmSet$file_size(realmSource.realmGet$file_size());
        unmanagedCopy.realmSet$is_favourite(realmSource.realmGet$is_favourite());
        unmanagedCopy.realmSet$is_locked(realmSource.realmGet$is_locked());
        unmanagedCopy.realmSet$is_like(realmSource.realmGet$is_like());
        unmanagedCopy.realmSet$is_answered(realmSource.realmGet$is_answered());
        unmanagedCopy.realmSet$local_thumbnail(realmSource.realmGet$local_thumbnail());
        unmanagedCopy.realmSet$local_file_url(realmSource.realmGet$local_file_url());
        unmanagedCopy.realmSet$local_file_name(realmSource.realmGet$local_file_name());
        unmanagedCopy.realmSet$deep_link(realmSource.realmGet$deep_link());

        // Deep copy of question
        unmanagedCopy.realmSet$question(QuestionModelRealmProxy.createDetachedCopy(realmSource.realmGet$question(), currentDepth + 1, maxDepth, cache));

        // The remaining fields are plain values, copied without depth checks.
        unmanagedCopy.realmSet$Progress(realmSource.realmGet$Progress());
        unmanagedCopy.realmSet$asked_time(realmSource.realmGet$asked_time());
        unmanagedCopy.realmSet$answered_notify(realmSource.realmGet$answered_notify());
        unmanagedCopy.realmSet$notification_id(realmSource.realmGet$notification_id());
        unmanagedCopy.realmSet$isFailed(realmSource.realmGet$isFailed());
        unmanagedCopy.realmSet$isUploading(realmSource.realmGet$isUploading());
        unmanagedCopy.realmSet$average_ratings(realmSource.realmGet$average_ratings());
        unmanagedCopy.realmSet$my_ratings(realmSource.realmGet$my_ratings());
        unmanagedCopy.realmSet$ratings_count(realmSource.realmGet$ratings_count());
        // The same object that was put in the cache, so every earlier reference to it sees the
        // filled fields.
        return unmanagedObject;
    }

    /**
     * Gives "Invalid object" for a proxy that RealmObject.isValid rejects; otherwise every column
     * appears in schema order as {name:value}, joined by commas inside "PostModel = proxy[...]",
     * for example "PostModel = proxy[{id:a1},{file_name:null},...]". Null values appear as the
     * word null.
     */
    @Override
    public String toString() {
        // Checked first so no getter is called on an object that isValid rejects.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("PostModel = proxy[");
        stringBuilder.append("{");
        stringBuilder.append("id:");
        stringBuilder.append(realmGet$id() != null ? realmGet$id() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{file_name:");
        stringBuilder.append(realmGet$file_name() != null ? realmGet$file_name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{thumbnail:");
        stringBuilder.append(realmGet$thumbnail() != null ? realmGet$thumbnail() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{file_url:");
        stringBuilder.append(realmGet$file_url() != null ? realmGet$file_url() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{file_type:");
        stringBuilder.append(realmGet$file_type() != null ? realmGet$file_type() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{file_size:");
        stringBuilder.append(realmGet$file_size() != null ? realmGet$file_size() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{is_favourite:");
        stringBuilder.append(realmGet$is_favourite() != null ? realmGet$is_favourite() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{is_locked:");
        stringBuilder.append(realmGet$is_locked() != null ? realmGet$is_locked() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{is_like:");
        stringBuilder.append(realmGet$is_like() != null ? realmGet$is_like() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{is_answered:");
        stringBuilder.append(realmGet$is_answered() != null ? realmGet$is_answered() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{local_thumbnail:");
        stringBuilder.append(realmGet$local_thumbnail() != null ? realmGet$local_thumbnail() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{local_file_url:");
        stringBuilder.append(realmGet$local_file_url() != null ? realmGet$local_file_url() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{local_file_name:");
        stringBuilder.append(realmGet$local_file_name() != null ? realmGet$local_file_name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{deep_link:");
        stringBuilder.append(realmGet$deep_link() != null ? realmGet$deep_link() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{question:");
        // The linked question is shown only as its type name, "QuestionModel", or null; its fields
        // are not printed, so there is no recursion through the link.
        stringBuilder.append(realmGet$question() != null ? "QuestionModel" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{Progress:");
        // Integer columns are appended directly since their getters cannot return null.
        stringBuilder.append(realmGet$Progress());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{asked_time:");
        stringBuilder.append(realmGet$asked_time() != null ? realmGet$asked_time() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{answered_notify:");
        stringBuilder.append(realmGet$answered_notify() != null ? realmGet$answered_notify() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{notification_id:");
        stringBuilder.append(realmGet$notification_id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isFailed:");
        stringBuilder.append(realmGet$isFailed() != null ? realmGet$isFailed() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isUploading:");
        stringBuilder.append(realmGet$isUploading() != null ? realmGet$isUploading() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{average_ratings:");
        stringBuilder.append(realmGet$average_ratings());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{my_ratings:");
        stringBuilder.append(realmGet$my_ratings());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ratings_count:");
        stringBuilder.append(realmGet$ratings_count());
        stringBuilder.append("}");
        stringBuilder.append("]");
        // Each getter is called up to twice, once for the null test and once for the value, so
        // every column is read from the row again.
        return stringBuilder.toString();
    }

    /**
     * Returns the field as is; it is null until realm$injectObjectContext has run.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines the realm path, the table name and the row index with the usual 17 and 31
     * multipliers, so it agrees with equals, which compares the same three values. The 64-bit row
     * index is folded into an int by xoring its high and low halves: index 4294967297 gives
     * 4294967297 ^ 1 = 4294967296, which becomes 0 once cast to int.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        // A null path or table name adds 0 instead of throwing.
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // For an index below 2^32 the high half is 0, so the index itself is added, e.g. 5 adds 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when both are exactly this class and sit on the same row: same realm
     * path, same table name, same row index. Field values are not compared, so a PostModel that is
     * not this proxy class is never equal to one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a subclass instance never equals this class even
        // over the same row.
        if (o == null || getClass() != o.getClass()) return false;

        PostModelRealmProxy aPostModel = (PostModelRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aPostModel.proxyState.getRealm$realm().getPath();
        // Two null paths count as equal; a null path against a non-null one does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aPostModel.proxyState.getRow$realm().getTable().getName();
        // Table names are compared with the same null rules as the paths.
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row indexes are compared last, after the path and table checks have passed.
        if (proxyState.getRow$realm().getIndex() != aPostModel.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

    /**
     * Returns "PostModel", the same name the schema builder and the column info constructor use
     * for this table.
     */
    public static String getSimpleClassName() {
        return "PostModel";
    }

}
