/*
 * Callback for the country-list request made from SettingActivity. Both outcomes first close the
 * activity's progress dialog. On a CountryInfo result it shows a single-choice picker of country
 * names, titled with the country the server reports as current. Confirming goes to
 * CountryConfirmListener with the same CountryInfo.
 */
package com.talsatra.market.activity;

import android.text.TextUtils;

import com.talsatra.market.bean.CountryBean;
import com.talsatra.market.bean.CountryInfo;
import com.talsatra.market.dialog.SelectDialogBuilder;
import com.talsatra.market.lite.R;
import com.talsatra.market.net.api.ApiCallback;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.SharedPrefs;

final class CountryListCallback implements ApiCallback {
    final SettingActivity activity;

    CountryListCallback(SettingActivity act) {
        this.activity = act;
    }

    @Override
    public final void onSuccess(Object data) {
        CommonUtils.dismissDialog(this.activity, this.activity.progressDialog);
        // Any other result, including null from the parser, leaves nothing on screen.
        if (data != null && (data instanceof CountryInfo)) {
            CountryInfo countryInfo = (CountryInfo) data;
            String[] countryNames = new String[countryInfo.countryBeanList.size()];
            String oldName = countryInfo.countryName;
            String oldCode = SharedPrefs.getString(this.activity, "SETTING_PRE", AppSettings.countryCode.key, AppSettings.countryCode.value);
            // The first row is selected when no entry matches the saved code. If several entries
            // match, the last one wins because the loop keeps overwriting: a saved code that
            // matches rows 1 and 3 gives checkedItem 3.
            int checkedItem = 0;
            for (int i = 0; i < countryInfo.countryBeanList.size(); i++) {
                CountryBean bean = countryInfo.countryBeanList.get(i);
                countryNames[i] = bean.name;
                if (TextUtils.equals(bean.countryCode, oldCode)) {
                    checkedItem = i;
                }
            }
            SelectDialogBuilder builder = new SelectDialogBuilder(this.activity).setTitle(this.activity.getString(R.string.current_country, oldName));
            builder.setItems(countryNames, checkedItem).setNegativeButton(new DialogDismissListener2(this)).setPositiveButton(new CountryConfirmListener(this, countryInfo)).create().show();
        }
    }

    @Override
    public final void onFailure() {
        CommonUtils.dismissDialog(this.activity, this.activity.progressDialog);
    }
}
