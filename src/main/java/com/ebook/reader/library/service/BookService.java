package com.ebook.reader.library.service;

/**
 * The library's service for books, handed to the reader's screens.
 */
public class BookService {
}
