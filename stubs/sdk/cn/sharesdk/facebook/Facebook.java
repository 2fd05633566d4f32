// Stand-in for the ShareSDK platform class cn.sharesdk.facebook.Facebook (the SDK is not served): only the name
// that the one-key share panel hides.
package cn.sharesdk.facebook;

public class Facebook {
	public static final String NAME = "Facebook";
}
