// Stand-in for the AppLovin MAX ad error handed to ad listeners (none is ever made).
package com.applovin.mediation;

public interface MaxError {
}
