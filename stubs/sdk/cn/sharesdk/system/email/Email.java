// Stand-in for the ShareSDK platform class cn.sharesdk.system.email.Email (the SDK is not served): only the name
// that the one-key share panel hides.
package cn.sharesdk.system.email;

public class Email {
	public static final String NAME = "Email";
}
