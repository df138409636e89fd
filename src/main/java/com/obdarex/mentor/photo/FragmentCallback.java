/*
 * Wallet pages share the account entity and balance by storing them in the host with the setters
 * and reading them back on a later page, and they ask the host to switch pages.
 */
package com.obdarex.mentor.photo;

import com.obdarex.mentor.core.http.entity.wallet.AccountEntity;

/**
 * What a wallet page asks of its host: the wallet info and the amount to withdraw that the pages
 * hand each other, and moving between the pages.
 */
public interface FragmentCallback {

    public AccountEntity getWalletInfo();

    public void setWalletInfo(AccountEntity accountEntity);

    public double getBalance();

    public void setBalance(double balance);

    public void showBindWeixin();

    public void showWithdraw();

    public void showWithdrawDetail();

    public void showIncome();

    public void resetToMain();

    public void goBack();
}
