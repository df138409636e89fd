/*
 * Parses the list of products on offer and the account balance, turning the balance into a string
 * with two decimals.
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.mentor.core.http.entity.wallet.ProductEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerHttpResponsePayProductionsEntity extends ServerHttpResponseEntity {

    private List<ProductEntity> productions;
    private String balance;

    public ServerHttpResponsePayProductionsEntity(int code) {
        super(code);
    }

    @Override
    protected void parseData(JSONObject object) {

        try {
            JSONArray ps = object.optJSONArray("productions");
            if (ps != null && ps.length() > 0) {
                // Created only when "productions" has entries, so getProductions returns null
                // otherwise; if getJSONObject throws, the balance below is never set.
                productions = new ArrayList<ProductEntity>(ps.length());
                for (int i = 0; i < ps.length(); i++) {
                    productions.add(new ProductEntity(ps.getJSONObject(i)));
                }
            }
            // The "0.00" pattern pads and rounds to two places, so 3 becomes "3.00" and 12.5
            // becomes "12.50"; a missing "balance" reaches the formatter as NaN from optDouble.
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            balance = decimalFormat.format(object.optDouble("balance"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<ProductEntity> getProductions() {
        return productions;
    }

    public String getBalance() {
        return balance;
    }
}
