/*
 * Holds wallet withdrawal figures read from JSON under snake_case keys: the remaining withdrawal
 * count and the withdrawable, deducted and real amounts.
 */
package com.obdarex.mentor.core.http.entity.wallet;

import org.json.JSONObject;

/**
 * 我的钱实体
 */

public class WalletEntity {

    private double remainingCount;  // 剩余提现次数
    private double drawMoney;    // 可提现金额
    private double deductMoney;   // 扣除金额
    private double realMoney;   // 真实金额


    public WalletEntity(JSONObject jsonObject) {

        this.drawMoney = jsonObject.optDouble("draw_money");
        this.deductMoney = jsonObject.optDouble("deduct_money");
        this.realMoney = jsonObject.optDouble("real_money");
        // remaining_count is read as a double like the amounts, and any missing key gives NaN
        // rather than 0.
        this.remainingCount = jsonObject.optDouble("remaining_count");
    }
    public double getDrawMoney() {
        return drawMoney;
    }

    public double getRealMoney() {
        return realMoney;
    }

    public double getDeductMoney() {
        return deductMoney;
    }
}
