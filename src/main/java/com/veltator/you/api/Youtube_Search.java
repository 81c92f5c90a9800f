package com.veltator.you.api;

/** Response of SCEndpointInterface; no screen reads its fields. */
public class Youtube_Search {
}
