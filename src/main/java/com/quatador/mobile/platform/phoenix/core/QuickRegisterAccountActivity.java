package com.quatador.mobile.platform.phoenix.core;

/**
 * The quick (username) registration flow. It runs in the sign-in web view like the regular flow;
 * AuthActivity adds the federated-IdP flag to its result.
 */
public class QuickRegisterAccountActivity extends AuthWebViewActivity {
}
