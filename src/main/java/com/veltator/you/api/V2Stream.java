package com.veltator.you.api;

/** Response of SCEndpointInterface; no screen reads its fields. */
public class V2Stream {
}
