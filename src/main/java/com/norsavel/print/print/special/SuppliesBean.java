/*
 * Holds one product's detail as strings plus two lists: image paths in ListBean and the
 * specifications as AttrBean entries. Only getters and setters; values are stored unconverted and
 * unchecked.
 */
package com.norsavel.print.print.special;

import com.norsavel.print.print.attr.AttrBean;
import java.util.List;

/**
 * Data of the product detail request.
 */
public class SuppliesBean {
    private String id;
    private String title;
    private String model;
    private String desc;
    private String express;
    /**
     * price and num stay strings; any arithmetic on them needs the caller to parse them first.
     */
    private String price;
    private String num;
    private String content;
    private String img;
    /**
     * Each ListBean carries a single path string; the list keeps the order it was set with.
     */
    private List<ListBean> list;
    /**
     * The same AttrBean type that AttrsAdapter shows as rows and uses as keys of its static
     * attrsMap.
     */
    private List<AttrBean> specifications;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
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

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public List<AttrBean> getSpecifications() {
        return specifications;
    }

    public void setSpecifications(List<AttrBean> specifications) {
        this.specifications = specifications;
    }

    /**
     * Nested image entry with one path string, null until set.
     */
    public static class ListBean {
        private String path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

    }
}
