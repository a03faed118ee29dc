/*
 * Holds one photo entry: name, size, create time, remote url, local path, a type code and an
 * index. It extends LitePalSupport so instances can be stored through LitePal, implements
 * Serializable for Java serialization, and sorts newest first by createTime.
 */
package com.obrilor.photodownloader.tad.model;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.litepal.crud.LitePalSupport;

public final class PhotoInfo extends LitePalSupport implements Comparable<PhotoInfo>, Serializable {
    public long id;
    /**
     * The string fields start as "" so they are never null by default; the annotations are not
     * checked at runtime, so a setter given null would still store it.
     */
    @NotNull
    public String name = "";
    public long size;
    public long createTime;
    @NotNull
    public String url = "";
    @NotNull
    public String path = "";
    public int type;
    /**
     * Not included in toString.
     */
    public int index;

    /**
     * Compares other against this, which reverses the order: with this.createTime 100 and
     * other.createTime 200, Long.compare(200, 100) gives 1, so the older entry sorts after the
     * newer one; equal times give 0.
     */
    @Override
    public int compareTo(@NotNull PhotoInfo other) {
        return Long.compare(other.createTime, this.createTime);
    }

    public final long getId() {
        return this.id;
    }

    public final void setId(long id) {
        this.id = id;
    }



    public final long getSize() {
        return this.size;
    }

    public final void setSize(long size) {
        this.size = size;
    }

    public final long getCreateTime() {
        return this.createTime;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }



    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    public final void setName(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(@NotNull String url) {
        this.url = url;
    }

    @NotNull
    public final String getPath() {
        return this.path;
    }

    public final void setPath(@NotNull String path) {
        this.path = path;
    }


    @Override
    @NotNull
    public String toString() {
        return "PhotoInfo{id=" + this.id + ", name='" + this.name + "', size=" + this.size + ", createTime=" + this.createTime + ", url='" + this.url + "', path='" + this.path + "', type=" + this.type + '}';
    }
}
