/*
 * Exposes a single value: the date a lockbox becomes available.
 */
package jp.talveren.rpgplus.common.lockbox;

import java.util.Date;

public interface LockboxPlayerEventInterface {

    Date getLockboxAvailableDate();

}
