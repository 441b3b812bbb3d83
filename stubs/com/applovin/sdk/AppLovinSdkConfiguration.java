// Stand-in for the AppLovin ads SDK configuration handed to its init listener (holds nothing).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
