package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Looks up cached entities through the content provider that serves their tables. Each entity
 * class is registered with its metadata (content URI, projection, id column) and is built from a
 * ContentReader over the row; the reader resolves the rows it refers to through this dictionary.
 */
public abstract class DataDictionary {

    protected final Map<Class<? extends CachedEntity>, ContentMetadata> metadataMap =
            new HashMap<Class<? extends CachedEntity>, ContentMetadata>();

    private final Context context;

    public DataDictionary(Context context) {
        this.context = context;
    }

    /** The entity with that id, or null. */
    public <T extends CachedEntity> T findById(Class<T> classz, int id) {
        return first(classz, new DataQuery(metadataMap.get(classz).idColumn, id));
    }

    /** The entity that the query selects, or null. */
    public <T extends CachedEntity> T findByQuery(Class<T> classz, DataQuery q) {
        return first(classz, q);
    }

    /** Every entity that the query (null: no query) selects, in table order. */
    public <T extends CachedEntity> ArrayList<T> findAllByQuery(Class<T> classz, DataQuery q) {
        return query(classz, q, false);
    }

    /** The first entity that the query (null: no query) selects, or null. */
    public <T extends CachedEntity> T findFirstByQuery(Class<T> classz, DataQuery q) {
        return first(classz, q);
    }

    /** The first entity that the query selects, or null, whatever a subclass narrows findFirstByQuery to. */
    private <T extends CachedEntity> T first(Class<T> classz, DataQuery q) {
        ArrayList<T> found = query(classz, q, true);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The rows of the entity's table that the query (null: no query) selects, with the columns of
     * its projection, so that a column's getIndex() is its position; null if the provider gives none.
     */
    public Cursor queryCursor(Class<? extends CachedEntity> classz, DataQuery q) {
        ContentMetadata metadata = metadataMap.get(classz);
        QueryCriteria criteria = q == null ? new QueryCriteria() : q.criteria;
        return context.getContentResolver().query(metadata.contentUri, metadata.projection,
                criteria.getWhereClause(), criteria.getWhereArgs(), criteria.getOrderBy());
    }

    private <T extends CachedEntity> ArrayList<T> query(Class<T> classz, DataQuery q, boolean firstOnly) {
        ArrayList<T> result = new ArrayList<T>();
        Cursor cursor = queryCursor(classz, q);
        if (cursor == null) {
            return result;
        }
        try {
            ContentReader reader = new ContentReader(cursor, this);
            while (cursor.moveToNext()) {
                result.add(classz.getConstructor(ContentReader.class).newInstance(reader));
                if (firstOnly) {
                    break;
                }
            }
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(classz + " cannot be built from a ContentReader", e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } finally {
            cursor.close();
        }
        return result;
    }
}
