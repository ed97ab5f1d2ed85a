/*
 * Reuses DocListRepository unchanged, built from a DocCommonReq request.
 */
package com.prirator.repository

import com.prirator.api.request.DocCommonReq

class MyDocsRepository constructor(request: DocCommonReq) : DocListRepository(request)
