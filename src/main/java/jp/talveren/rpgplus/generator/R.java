package jp.talveren.rpgplus.generator;

public final class R {
}
