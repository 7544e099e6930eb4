package com.galleza.lovemeet.repository.base

/**
 * Base of the strategies that fill a repository's store.
 */
abstract class BaseStrategy
