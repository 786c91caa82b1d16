/*
 * STAND-IN GAME SERVER (see GameServer): its view of the game-data database, the SQLite file it serves to the
 * client (DIR/sqlite/VERSION/RpgPlusProvider.db). The stand-in takes what it gives a player from that file's
 * rows, as the client reads them. No SQLite library is on the stand-in's class path, so this reads the file
 * format itself, only as far as reading a table needs: its b-tree pages (interior and leaf) and the records
 * on them, with their overflow pages.
 */
package gameserver;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GameData {
    private final ByteBuffer file;
    private final int pageSize;
    private final int usableSize;
    private int offset;

    GameData(File database) throws IOException {
        file = ByteBuffer.wrap(Files.readAllBytes(database.toPath()));
        int size = file.getShort(16) & 0xffff;
        pageSize = size == 1 ? 65536 : size;
        usableSize = pageSize - (file.get(20) & 0xff);
    }

    /** The rows of a table, each a map from column name to value (Long, Double, String, byte[] or null). */
    List<Map<String, Object>> rows(String table) {
        for (Object[] master : records(1)) {
            if ("table".equals(master[0]) && table.equals(master[1])) {
                List<String> columns = columns((String) master[4]);
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Object[] record : records(((Long) master[3]).intValue())) {
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    for (int i = 0; i < columns.size(); i++) {
                        row.put(columns.get(i), i < record.length ? record[i] : null);
                    }
                    rows.add(row);
                }
                return rows;
            }
        }
        throw new IllegalArgumentException("No table " + table);
    }

    /** The column names of a "CREATE TABLE name (column type, ...)" statement. */
    private static List<String> columns(String sql) {
        List<String> columns = new ArrayList<String>();
        for (String definition : sql.substring(sql.indexOf('(') + 1, sql.lastIndexOf(')')).split(",")) {
            columns.add(definition.trim().split("\\s+")[0].replace("\"", "").replace("`", ""));
        }
        return columns;
    }

    /** The records of the table b-tree rooted at the given page, in rowid order. */
    private List<Object[]> records(int page) {
        List<Object[]> records = new ArrayList<Object[]>();
        int start = (page - 1) * pageSize;
        int header = start + (page == 1 ? 100 : 0);
        int type = file.get(header) & 0xff;
        int cells = file.getShort(header + 3) & 0xffff;
        int pointers = header + (type == 0x05 ? 12 : 8);
        for (int i = 0; i < cells; i++) {
            offset = start + (file.getShort(pointers + 2 * i) & 0xffff);
            if (type == 0x05) {
                records.addAll(records(file.getInt(offset)));
            } else if (type == 0x0d) {
                int size = (int) varint();
                varint();
                records.add(record(payload(size)));
            } else {
                throw new IllegalStateException("Page " + page + " is no table page (type " + type + ")");
            }
        }
        if (type == 0x05) {
            records.addAll(records(file.getInt(header + 8)));
        }
        return records;
    }

    /** The payload of a leaf cell that starts at the current offset: its bytes on the page, then on overflow pages. */
    private ByteBuffer payload(int size) {
        byte[] bytes = new byte[size];
        int maxLocal = usableSize - 35;
        int minLocal = (usableSize - 12) * 32 / 255 - 23;
        int local = size <= maxLocal ? size : minLocal + (size - minLocal) % (usableSize - 4);
        if (local > maxLocal) {
            local = minLocal;
        }
        file.position(offset);
        file.get(bytes, 0, local);
        int done = local;
        int overflow = local < size ? file.getInt(offset + local) : 0;
        while (done < size) {
            int start = (overflow - 1) * pageSize;
            int length = Math.min(size - done, usableSize - 4);
            file.position(start + 4);
            file.get(bytes, done, length);
            done += length;
            overflow = file.getInt(start);
        }
        return ByteBuffer.wrap(bytes);
    }

    private static Object[] record(ByteBuffer payload) {
        int headerEnd = (int) varint(payload);
        List<Long> serialTypes = new ArrayList<Long>();
        while (payload.position() < headerEnd) {
            serialTypes.add(varint(payload));
        }
        Object[] values = new Object[serialTypes.size()];
        int at = headerEnd;
        for (int i = 0; i < values.length; i++) {
            long serialType = serialTypes.get(i);
            if (serialType == 0) {
                values[i] = null;
            } else if (serialType <= 6) {
                int length = serialType < 5 ? (int) serialType : serialType == 5 ? 6 : 8;
                long value = payload.get(at);
                for (int b = 1; b < length; b++) {
                    value = (value << 8) | (payload.get(at + b) & 0xff);
                }
                values[i] = value;
                at += length;
            } else if (serialType == 7) {
                values[i] = payload.getDouble(at);
                at += 8;
            } else if (serialType == 8 || serialType == 9) {
                values[i] = serialType - 8;
            } else {
                int length = (int) ((serialType - (serialType % 2 == 0 ? 12 : 13)) / 2);
                byte[] bytes = new byte[length];
                for (int b = 0; b < length; b++) {
                    bytes[b] = payload.get(at + b);
                }
                values[i] = serialType % 2 == 0 ? bytes : new String(bytes, StandardCharsets.UTF_8);
                at += length;
            }
        }
        return values;
    }

    /** Reads the variable-length integer at the current offset of the file and moves past it. */
    private long varint() {
        file.position(offset);
        long value = varint(file);
        offset = file.position();
        return value;
    }

    /** Reads a big-endian variable-length integer at the buffer's position and moves past it. */
    private static long varint(ByteBuffer buffer) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            int b = buffer.get() & 0xff;
            value = (value << 7) | (b & 0x7f);
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        return (value << 8) | (buffer.get() & 0xff);
    }
}
