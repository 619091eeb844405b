/*
 * Holds the detail of one lease printer: title, description, price, content text and main picture.
 * It also holds a list of extra pictures and a list of specifications that reuse AttrBean, each
 * with its selectable values. All values are Strings or lists, set and read through plain getters
 * and setters with no checks.
 */
package com.norsavel.print.print.lease;

import com.norsavel.print.print.attr.AttrBean;
import java.util.List;

/**
 * Data of the lease printer detail request.
 */
public class PrinterLeaseDetailBean {
    private String title;
    private String desc;
    private String price;
    private String content;
    /**
     * img is the single main picture; pics holds any further pictures as PicsBean paths.
     */
    private String img;
    private List<PicsBean> pics;
    /**
     * Null until set; each AttrBean carries its own value list, which may also be null.
     */
    private List<AttrBean> specifications;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<PicsBean> getPics() {
        return pics;
    }

    public void setPics(List<PicsBean> pics) {
        this.pics = pics;
    }

    public List<AttrBean> getSpecifications() {
        return specifications;
    }

    public void setSpecifications(List<AttrBean> specifications) {
        this.specifications = specifications;
    }

    /**
     * Wraps a single picture path String as one list element.
     */
    public static class PicsBean {
        private String path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

    }
}
