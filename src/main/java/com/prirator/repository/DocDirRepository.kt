/*
 * Reuses DocListRepository unchanged, adding no members of its own.
 */
package com.prirator.repository

import com.prirator.api.request.DocCommonReq

class DocDirRepository(request: DocCommonReq) : DocListRepository(request) {
}
