/*
 * Holds display and selection options for a scan, built through the nested Builder. The Builder
 * starts from defaults: kind 0, level 1, tip 0, text from a decoded string, point null, enabled
 * true and selected false. build passes these to the private constructor and then sets selected
 * through a private setter. Kind and text have no Builder setter, so every built instance keeps
 * their defaults. After building, setMargin is the only public way to change a field.
 */
package com.huawei.hms.scankit.codec;

import android.graphics.Point;

import apkmanager.stringen.decode.StringDecoder;

/**
 * ScanOptions
 *
 */
public class ScanOptions{
    /**
     * kind
     */
    private int kind;

    /**
     * level
     */
    private int level;

    private int tip;

    /**
     * text
     */
    private String text;

    private boolean enabled;

    private Point point;

    private boolean selected;

    /**
     * selected is not a parameter here, so build sets it right after construction.
     */
    private ScanOptions(int kind, int level, int tip, String text, Point point, boolean enabled) {
        this.enabled = enabled;
        this.kind = kind;
        this.level = level;
        this.tip = tip;
        this.text = text;
        this.point = point;
    }

    /**
     * Each setter returns the same Builder so calls can be chained. One Builder can build several
     * instances, each taking the values current at that moment.
     */
    public static class Builder{
        /**
         * kind
         */
        private int kind = 0;

        /**
         * level
         */
        private int level = 1;

        private int tip = 0;

        /**
         * text
         */
        private String text = StringDecoder._se_v1("").intern();

        /**
         * point
         */
        private Point point;

        private boolean enabled = true;

        /**
         * selected
         */
        private boolean selected = false;

        public Builder setLevel(int level){
            this.level = level;
            return this;
        }

        public Builder setPoint(Point point){
            this.point = point;
            return this;
        }

        public Builder setEnabled(boolean enabled){
            this.enabled = enabled;
            return this;
        }

        /**
         * Stores into tip, the same field that getMargin reads back.
         */
        public Builder setMargin(int tip){
            this.tip = tip;
            return this;
        }

        public Builder setSelected(boolean selected){
            this.selected = selected;
            return this;
        }

        /**
         * build ScanOptions
         * @return ScanOptions
         */
        public ScanOptions build(){
            // The Point reference is stored as given, so later changes to that android Point
            // object show through getPoint.
            ScanOptions options = new ScanOptions(
                this.kind,
                this.level,
                this.tip,
                this.text,
                this.point,
                this.enabled);
            options.setSelected(this.selected);
            return options;

        }
    }

    public Point getPoint(){
        return point;
    }

    public void setMargin(int tip){
        this.tip = tip;
    }

    public int getKind() {
        return kind;
    }

    public int getLevel() {
        return level;
    }

    public int getMargin() {
        return tip;
    }

    public boolean getEnabled(){
        return enabled;
    }

    public String getText() {
        return text;
    }

    public boolean getSelected() {
        return selected;
    }

    /**
     * Private so that selected can be set only while building.
     */
    private ScanOptions setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }
}
