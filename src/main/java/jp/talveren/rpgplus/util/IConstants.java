/*
 * Constants for recognised file extensions and the numeric codes for user roles.
 */
package jp.talveren.rpgplus.util;

public interface IConstants {
    enum FileType {
        ZIP("zip"),PNG("png"),JPEG("jpeg"),JPG("jpg"),OTHERS("others");

        private String label;

        /**
         * Matching is exact and case-sensitive. Any other string, including null or "PNG", maps to
         * OTHERS.
         */
        static public FileType fromExtension ( String extns) {
            return ZIP.label.equals(extns) ? ZIP : PNG.label.equals(extns) ? PNG :
                JPEG.label.equals(extns) ? JPEG : JPG.label.equals(extns) ? JPG : OTHERS;
        }

        private FileType(String label) {
            this.label = label;
        }
    }

    static interface UserType {
        static final int ADMIN_USER=1;
        static final int REGULAR_USER=0;

    }
}
