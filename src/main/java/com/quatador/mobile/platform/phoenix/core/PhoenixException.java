/*
 * Defines the unchecked exception thrown when setup is wrong. It pairs an ErrorType that names the
 * problem with a ReadMeSection whose toString gives a documentation anchor. The constructor joins
 * the two into the message, so the reader sees both the problem and where to look for it.
 */
package com.quatador.mobile.platform.phoenix.core;

public final class PhoenixException extends RuntimeException {
    public static final Companion COMPANION = new Companion((byte) 0);

    public PhoenixException(ErrorType exceptionType, ReadMeSection readMeDocSection) {
        // The message is the error type's constant name, a space, a fixed documentation base
        // address, and the section anchor; for CLIENT_ID_SHOULD_NOT_BE_EMPTY with
        // AUTH_CONFIG_XML_SECTION it ends in #4-auth_configxml.
        super(exceptionType + " https://repo.example/mobile-platforms/phoenix-android" + readMeDocSection);
    }

    public enum ErrorType {
        ACCOUNT_TYPE_SHOULD_NOT_BE_EMPTY,
        ACCOUNT_AUTHENTICATOR_LABEL_SHOULD_NOT_BE_EMPTY,
        CLIENT_ID_SHOULD_NOT_BE_EMPTY,
        OATH_IDP_TOP_LEVEL_DOMAIN_SHOULD_NOT_BE_EMPTY,
        REDIRECT_URI_SHOULD_NOT_BE_EMPTY,
        NON_YAHOO_APP_SHOULD_REMOVE_YAHOO_INTER_APP_PERMISSION,
        PHOENIX_INIT_SHOULD_BE_CALLED_FIRST,
        ATTESTATION_KEY_SHOULD_NOT_BE_EMPTY,
        YAK_MODULE_MISSING,
        QR_CORE_MODULE_MISSING,
        YAK_MISUSING,
        ACCOUNT_KEY_NOTIFICATION_ICON_MISSING
    }

    public enum ReadMeSection {
        ACCOUNT_TYPE_FOR_YOUR_NAMESPACE_SECTION,
        AUTH_CONFIG_XML_SECTION,
        ANDROID_MANIFEST_SECTION,
        PHOENIX_INIT_SECTION,
        ATTESTATION_KEY_SECTION,
        YAK_MODULE_SECTION,
        QR_MODULE_SECTION,
        ACCOUNT_KEY_NOTIFICATION_ICON_SECTION;

        @Override
        public final String toString() {
            String str;
                switch (this) {
                    case ACCOUNT_TYPE_FOR_YOUR_NAMESPACE_SECTION:
                        str = "#3-account-type-for-your-namespace";
                        break;
                    case AUTH_CONFIG_XML_SECTION:
                        str = "#4-auth_configxml";
                        break;
                    case ANDROID_MANIFEST_SECTION:
                        str = "#5-androidmanifestxml";
                        break;
                    case PHOENIX_INIT_SECTION:
                        str = "#7-initialize-phoenixversion-700-and-above";
                        break;
                    case ATTESTATION_KEY_SECTION:
                        str = "#device-attestation-service";
                        break;
                    case YAK_MODULE_SECTION:
                        str = "#account-key-integration";
                        break;
                    case QR_MODULE_SECTION:
                        str = "#qr-account-recovery";
                        break;
                    case ACCOUNT_KEY_NOTIFICATION_ICON_SECTION:
                        str = "#account-key-notification-icon";
                        break;
                    default:
                        // Every current constant has a case, so this is reached only if a constant
                        // is added without one; building any exception with such a constant would
                        // then throw here instead.
                        throw new kotlin.NoWhenBranchMatchedException();
                }
            return str;
        }
    }

    /**
     * Holds no state; COMPANION is its only instance here, and the byte argument is ignored.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
