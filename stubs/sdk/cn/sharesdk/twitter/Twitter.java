// Stand-in for the ShareSDK platform class cn.sharesdk.twitter.Twitter (the SDK is not served): only the name
// that the one-key share panel hides.
package cn.sharesdk.twitter;

public class Twitter {
	public static final String NAME = "Twitter";
}
