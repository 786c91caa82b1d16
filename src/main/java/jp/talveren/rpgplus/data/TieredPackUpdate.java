/*
 * Empty data class that declares only the type, with no fields or methods.
 */
package jp.talveren.rpgplus.data;

public class TieredPackUpdate {
}
