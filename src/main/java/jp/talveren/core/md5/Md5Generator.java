/*
 * Declares an abstract base type that has no fields or methods.
 */
package jp.talveren.core.md5;

public abstract class Md5Generator
{
}
