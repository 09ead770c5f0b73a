/*
 * Holds one currency entry (flag drawable id, currency code, symbol, a plan1 amount as text, and
 * country name) and supplies the fixed catalogue that CurrencyAdapter lists and searches.
 * getPriceList builds a fresh list of 44 entries on each call, so callers own the list they
 * receive, and edits to it do not carry over to the next call. The adapter reads getCurrency_code
 * and getCountry for the row text and the search, and getFlag for the row image.
 */
package com.sylanex.marine.subscription.currency;

import com.sylanex.marine.R;

import java.util.ArrayList;
import java.util.List;

public class PriceModel {
    /**
     * Starts flag at -1 instead of 0 and leaves every String field null; the adapter's search
     * calls toUpperCase on the code and the country, so both must be set before such a model goes
     * into the adapter.
     */
    public PriceModel() {
        this.flag = -1;
    }

    private String country;
    private String currency_code;
    /**
     * Several entries share a symbol such as "$", and some use the code itself, for example "NOK",
     * so the symbol alone does not identify a currency.
     */
    private String currency_symbol;
    /**
     * Kept as text in the currency's own units, for example "15" for USD and "240000" for IDR, so
     * any arithmetic needs it parsed first.
     */
    private String plan1;
    /**
     * Drawable resource id that the adapter passes straight to setImageResource.
     */
    private int flag;

    public PriceModel(int flag, String currency_code, String currency_symbol, String plan, String country) {
        this.country=country;
        this.currency_code = currency_code;
        this.currency_symbol = currency_symbol;
        this.plan1 = plan;
        this.flag = flag;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public String getCurrency_symbol() {
        return currency_symbol;
    }

    public void setCurrency_symbol(String currency_symbol) {
        this.currency_symbol = currency_symbol;
    }

    public String getPlan1() {
        return plan1;
    }

    public void setPlan1(String plan1) {
        this.plan1 = plan1;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Instance method that ignores this object's fields; entries keep the order they are added in,
     * which is the order the adapter shows when no search is active.
     */
    public List<PriceModel> getPriceList()
    {
        List<PriceModel> oList=new ArrayList<>();
        // Argument order is flag, code, symbol, plan1 value, country, matching the five-argument
        // constructor.
        oList.add(new PriceModel(R.drawable.flag_usd,"USD","$","15","United States" ));
        oList.add(new PriceModel(R.drawable.flag_cad,"CAD","CA$","20","Canada" ));
        oList.add(new PriceModel(R.drawable.flag_aud,"AUD","$","22","Australia" ));
        oList.add(new PriceModel(R.drawable.flag_eur,"EUR","€","12","European Union" ));
        oList.add(new PriceModel(R.drawable.flag_gbp,"GBP","£","10","United Kingdom" ));

        oList.add(new PriceModel(R.drawable.flag_nok,"NOK","NOK","150","Norway" ));
        // DKK is paired with Greenland, so a search for "denmark" matches no row, while "dkk"
        // finds it by code.
        oList.add(new PriceModel(R.drawable.flag_dkk,"DKK","DKK","100","Greenland" ));
        oList.add(new PriceModel(R.drawable.flag_rub,"RUB","₽","1500","Russia" ));

        oList.add(new PriceModel(R.drawable.flag_brl,"BRL","R$","100","Brazil" ));
        oList.add(new PriceModel(R.drawable.flag_mxn,"MXN","$","300","Mexico" ));
        oList.add(new PriceModel(R.drawable.flag_cop,"COP","$","60000","Colombia" ));
        oList.add(new PriceModel(R.drawable.flag_ars,"ARS","$","15000","Argentina" ));
        oList.add(new PriceModel(R.drawable.flag_zar,"ZAR","R","250","South Africa" ));

        oList.add(new PriceModel(R.drawable.flag_aed,"AED","AE$","50","United Arab Emirates" ));
        oList.add(new PriceModel(R.drawable.flag_sar,"SAR","SAR","50","Saudi Arabia" ));
        oList.add(new PriceModel(R.drawable.flag_ngn,"NGN","NGN","25000","Nigeria" ));
        oList.add(new PriceModel(R.drawable.flag_mad,"MAD","MAD","150","Morocco" ));

        oList.add(new PriceModel(R.drawable.flag_qar,"QAR","QAR","50","Qatar" ));
        oList.add(new PriceModel(R.drawable.flag_sgd,"SGD","S$","20","Singapore" ));

        oList.add(new PriceModel(R.drawable.flag_nzd,"NZD","$","25","New Zealand" ));
        oList.add(new PriceModel(R.drawable.flag_php,"PHP","PHP","800","Philippines" ));
        oList.add(new PriceModel(R.drawable.flag_inr,"INR","₹","1200","India" ));
        oList.add(new PriceModel(R.drawable.flag_idr,"IDR","Rp","240000","Indonesia" ));
        oList.add(new PriceModel(R.drawable.flag_vnd,"VND","₫","350000","Vietnam" ));
        oList.add(new PriceModel(R.drawable.flag_myr,"MYR","RM","60","Malaysia" ));
        // The country text begins with a space; a search for "thailand" still finds it, because
        // matching uses contains rather than startsWith or equals.
        oList.add(new PriceModel(R.drawable.flag_thb,"THB","฿","500"," Thailand" ));


        oList.add(new PriceModel(R.drawable.flag_clp,"CLP","$","14000","Chile" ));
        oList.add(new PriceModel(R.drawable.flag_gyd,"GYD","$","3000","Guyana" ));
        oList.add(new PriceModel(R.drawable.flag_uyu,"UYU","$U","600","Uruguay" ));
        oList.add(new PriceModel(R.drawable.flag_srd,"SRD","$","500","Suriname" ));
        oList.add(new PriceModel(R.drawable.flag_pen,"PEN","S/","50","Peru" ));
        oList.add(new PriceModel(R.drawable.flag_pab,"PAB","B/.","15","Panama" ));
        oList.add(new PriceModel(R.drawable.flag_gtq,"GTQ","Q","100","Guatemala" ));
        oList.add(new PriceModel(R.drawable.flag_bzd,"BZD","BZ$","30","Belize" ));
        oList.add(new PriceModel(R.drawable.flag_jmd,"JMD","J$","2000","Jamaica" ));
        oList.add(new PriceModel(R.drawable.flag_hnl,"HNL","L","350","Honduras" ));
        // Reuses the USD flag drawable, and the country field holds the currency's name, so a
        // search for "dollar" matches this row through its country text.
        oList.add(new PriceModel(R.drawable.flag_usd,"XCD","$","40","Eastern Caribbean Dollar" ));
        oList.add(new PriceModel(R.drawable.flag_dop,"DOP","RD$","900","Dominican Republic" ));
        oList.add(new PriceModel(R.drawable.flag_bbd,"BBD","Bds$","25","Barbados" ));
        oList.add(new PriceModel(R.drawable.flag_bsd,"BSD","B$","15","Bahamas" ));
        oList.add(new PriceModel(R.drawable.flag_bmd,"BMD","BD$","15","Bermuda" ));
        oList.add(new PriceModel(R.drawable.flag_crc,"CRC","₡","7500","Costa Rica" ));
        oList.add(new PriceModel(R.drawable.flag_kyd,"KYD","CI$","10","Cayman Islands" ));
        oList.add(new PriceModel(R.drawable.flag_nio,"NIO","C$","500","Nicaragua" ));

        return oList;
    }
}
