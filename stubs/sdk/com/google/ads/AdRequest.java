// Stand-in for the legacy mobile ads SDK's ad request; it carries nothing.
package com.google.ads;

public class AdRequest {
}
