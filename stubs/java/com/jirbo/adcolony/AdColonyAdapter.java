/* Stand-in for the AdColony mediation adapter (an ad service, not rebuilt). */
package com.jirbo.adcolony;

public class AdColonyAdapter {
}
