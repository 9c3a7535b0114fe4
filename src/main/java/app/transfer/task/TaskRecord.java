/*
 * Plain record of a download task, filled only through its Builder, which copies url, path, name,
 * owner, state, extra and tag into a new instance on build. Fields are public and mutable, and
 * state and tag have no getters.
 */
package app.transfer.task;

import ads.AdExtras;

public class TaskRecord {

    public String url;
    /**
     * 保存的目录地址
     */
    public String path;
    /**
     * 下载文件的名字
     */
    public String name;

    public AdExtras owner;
    /**
     * Stays 0 when the builder never sets it.
     */
    public int state;
    public String extra;
    public String tag;
    public String getPath() {
        return path;
    }
    public String getName() {
        return name;
    }
    public String getExtra() {
        return extra;
    }
    public AdExtras getOwner() {return owner;}
    public String getUrl() {
        return url;
    }

    /**
     * Each setter returns the builder for chaining; fields left unset stay null, or 0 for state.
     */
    public static class Builder {
        public String url;
        public String path;
        public String name;
        public AdExtras owner;
        public int state;
        public String extra;
        public String tag;

        /**
         * Each build returns a new record, so one builder can produce several, and later setter
         * calls do not change records already built.
         */
        public TaskRecord build() {
            TaskRecord record = new TaskRecord();
            record.state = this.state;
            record.url = url;
            record.path = path;
            record.name = name;
            record.tag = tag;
            record.owner = owner;
            record.extra = extra;
            return record;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder state(int state) {
            this.state = state;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder extra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder owner(AdExtras owner) {
            this.owner = owner;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }
    }
}
