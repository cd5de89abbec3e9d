/*
 * Write-only holder of a payment's order id, business type and goods list. It has no getters, so
 * its fields are read only through serialization.
 */
package com.jaltavio.sjy.eplpay;

/**
 * The orderInfo of a gateway payment, sent as JSON.
 */
public class OrderInfo {
    private String id;
    private String businessType;
    private goods[] goodsList;

    public void setId(String id) {
        this.id = id;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setGoodsList(goods[] goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * Each goods entry keeps name, number and amount as strings, so their format is whatever the
     * caller passes in.
     */
    public static class goods {
        private String name;
        private String number;
        private String amount;

        public void setName(String name) {
            this.name = name;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}
