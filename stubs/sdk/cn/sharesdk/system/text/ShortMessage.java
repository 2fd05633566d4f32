// Stand-in for the ShareSDK platform class cn.sharesdk.system.text.ShortMessage (the SDK is not served): only the name
// that the one-key share panel hides.
package cn.sharesdk.system.text;

public class ShortMessage {
	public static final String NAME = "ShortMessage";
}
