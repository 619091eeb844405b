/*
 * Holds one history row's display values: eight fields filled by a constructor and read or changed
 * through plain getters and setters, with no logic or checks.
 */
package com.norsavel.print.print.history;

public class HistoryContetAll {
    private String shop_name;
    private String printer_brand;
    /**
     * id and type are ints, whereas the order id the adapter passes to its listeners is a String.
     */
    private int id;
    private int type;
    private String file_name_histor;
    private String specification1;
    private String specification2;
    private String money_histor;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getPrinter_brand() {
        return printer_brand;
    }

    public void setPrinter_brand(String printer_brand) {
        this.printer_brand = printer_brand;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFile_name_histor() {
        return file_name_histor;
    }

    public void setFile_name_histor(String file_name_histor) {
        this.file_name_histor = file_name_histor;
    }

    public String getSpecification1() {
        return specification1;
    }

    public void setSpecification1(String specification1) {
        this.specification1 = specification1;
    }

    public String getSpecification2() {
        return specification2;
    }

    public void setSpecification2(String specification2) {
        this.specification2 = specification2;
    }

    public String getMoney_histor() {
        return money_histor;
    }

    public void setMoney_histor(String money_histor) {
        this.money_histor = money_histor;
    }

    /**
     * The parameter order differs from the field order: id comes first and type fourth. Callers
     * pass all eight values by position, and each is stored exactly as given, nulls included.
     */
    public HistoryContetAll(int id, String shop_name, String printer_brand, int type, String file_name_histor, String specification1, String specification2, String money_histor) {
        this.id = id;
        this.shop_name = shop_name;
        this.printer_brand = printer_brand;
        this.type = type;
        this.file_name_histor = file_name_histor;
        this.specification1 = specification1;
        this.specification2 = specification2;
        this.money_histor = money_histor;
    }


}
