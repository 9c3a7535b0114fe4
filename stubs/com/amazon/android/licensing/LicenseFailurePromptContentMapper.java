// Stands in for the Amazon in-app purchasing SDK's licence-failure prompt texts (see
// stubs/com/amazon/android/Kiwi.java); sdk/support/SdkCommandTask only creates one.
package com.amazon.android.licensing;

public class LicenseFailurePromptContentMapper {
}
