package jp.talveren.rpgplus.data.databasetable;

public final class CustomSQLQueries {
    /**
     * GROUP BY item_id yields one store group per item even when the item appears in several
     * groups.
     */
    public static final String getStoreGroupByItemId = "SELECT P.item_id, G.id FROM store_group AS G JOIN store_package AS P WHERE P.store_group_id=G.id GROUP BY P.item_id";

    /**
     * Only jobs with area_job_index 0 or above are counted, so areas with no such jobs are absent
     * from the result.
     */
    public static final String getTotalJobCountByArea = "SELECT A.id, count(A.id) FROM area AS A JOIN job AS J WHERE J.area_id=A.id AND J.area_job_index>=0 GROUP BY A.id;";

    public static final String getBonusTextByItemId = "SELECT C.carrier_id, G.is_stackable, G.display_text, G.end_date FROM bonus_group AS G JOIN bonus_carrier AS C WHERE G.id=C.bonus_group_id";
}
