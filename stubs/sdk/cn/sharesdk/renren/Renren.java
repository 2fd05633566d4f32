// Stand-in for the ShareSDK platform class cn.sharesdk.renren.Renren (the SDK is not served): only the name
// that the one-key share panel hides.
package cn.sharesdk.renren;

public class Renren {
	public static final String NAME = "Renren";
}
