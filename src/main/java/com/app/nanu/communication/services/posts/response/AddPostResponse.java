package com.app.nanu.communication.services.posts.response;

/**
 * Nothing of the new post's reply is read.
 */
public class AddPostResponse {
}
