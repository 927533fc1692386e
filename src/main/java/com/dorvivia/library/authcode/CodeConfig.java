package com.dorvivia.library.authcode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 验证码数字及规格配置类
 */
public class CodeConfig implements Parcelable{

    private int length;
    private String prefix;
    private String suffix;
    /**
     * 超时时间
     */
    private long timeoutMillis;
    /**
     * 生成模式
     */
    private int mode;

    public static final Creator<CodeConfig> CREATOR = new Creator<CodeConfig>() {

        @Override
        public CodeConfig createFromParcel(Parcel in) {
            return createConfig(in);
        }

        @Override
        public CodeConfig[] newArray(int size) {
            return newConfigArray(size);
        }

        public CodeConfig createConfig(Parcel in) {
            return new CodeConfig(in);
        }

        public CodeConfig[] newConfigArray(int size) {
            return new CodeConfig[size];
        }
    };

    /**
     * Fields must be read in exactly the order writeToParcel writes them: int, string, string,
     * long, int. Reordering either side corrupts every field after the change.
     */
    protected CodeConfig(Parcel in) {

        this.length = in.readInt();
        this.prefix = in.readString();
        this.suffix = in.readString();
        this.timeoutMillis = in.readLong();
        this.mode = in.readInt();
    }

    /**
     * Defaults apply only when built directly or unparcelled without values; timeoutMillis stays 0
     * and prefix and suffix stay null.
     */
    public CodeConfig(){
        length = 4;
        // 默认生成模式
        mode = 1069;
    }

    public int getLength() {
        return length;
    }

    private void setLength(int length) {
        this.length = length;
    }

    public String getPrefix() {
        return prefix;
    }

    private void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    private void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    private void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public int getMode() {
        return mode;
    }

    private void setMode(int mode) {
        this.mode = mode;
    }




    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.length);
        dest.writeString(this.prefix);
        dest.writeString(this.suffix);
        dest.writeLong(this.timeoutMillis);
        dest.writeInt(this.mode);
    }

    @Override
    public int describeContents() {
        return 0;
    }



    public static class Builder{
        private int length;

        private String prefix;

        private String suffix;
        /**
         * 超时时间
         */
        private long timeoutMillis;
        /**
         * 生成模式
         */
        private int mode;
        public Builder(){

        }
        public Builder withTimeoutMillis(long timeoutMillis){
            this.timeoutMillis = timeoutMillis;
            return this;
        }
        public Builder withMode(int mode){
            this.mode = mode;
            return this;
        }

        public Builder withLength(int length){
            this.length = length;
            return this;
        }
        public Builder withPrefix(String prefix){
            this.prefix = prefix;
            return this;
        }

        public Builder withSuffix(String suffix){
            this.suffix = suffix;
            return this;
        }

        /**
         * Every field is copied from the builder, so unset ones overwrite the constructor
         * defaults: length and mode become 0, not 4 and 1069, unless withLength and withMode are
         * called.
         */
        public CodeConfig build(){
            CodeConfig config = new CodeConfig();
            config.setTimeoutMillis(timeoutMillis);
            config.setMode(mode);
            config.setLength(length);
            config.setPrefix(prefix);
            config.setSuffix(suffix);
            return config;
        }
    }
}
