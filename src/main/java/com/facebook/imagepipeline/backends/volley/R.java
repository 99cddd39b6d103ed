package com.facebook.imagepipeline.backends.volley;

public final class R { 
}
