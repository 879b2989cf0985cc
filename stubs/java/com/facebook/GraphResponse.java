/* Stand-in for the Facebook SDK's graph response (a sign-in service, not rebuilt). */
package com.facebook;

public class GraphResponse {
}
