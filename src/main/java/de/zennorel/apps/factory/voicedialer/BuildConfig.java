package de.zennorel.apps.factory.voicedialer;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
