// Stand-in for the media library's stream metadata (holds nothing).
package com.google.android.exoplayer2.metadata;

public class Metadata {
}
