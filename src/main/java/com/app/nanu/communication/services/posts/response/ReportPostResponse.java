package com.app.nanu.communication.services.posts.response;

/**
 * Nothing of a report's reply is read.
 */
public class ReportPostResponse {
}
