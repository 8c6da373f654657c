package com.zenbevia.acaide.main.setting;

import com.zenbevia.acaide.account.BindListActivity;

/**
 * Account security from the system settings: the same screen as the user centre's
 * "账户与安全" (bound phone, change password, cancel the account).
 */
public class AccountSecurityActivity extends BindListActivity {
}
