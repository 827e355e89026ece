package it.seneca.temp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
