package jp.gr.java_conf.shimokura.BrightnessAdjuster;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest { 
    /**
     * Permission name built from this app's package prefix.
     */
    public static final class permission { 
        public static final String C2D_MESSAGE="jp.gr.java_conf.shimokura.BrightnessAdjuster.permission.C2D_MESSAGE";
    } 
}
