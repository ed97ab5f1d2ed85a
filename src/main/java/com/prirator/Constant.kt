/*
 * Shared constants for the document feature: integer operation and invite codes, string tags for
 * file, volume, send, tab and adapter kinds, activity request codes, intent extra and extension
 * keys, print options, broadcast names and two regex pattern strings. Callers compare against
 * these values, so the literal number or string matters, not the name. Being const, each value is
 * inlined where it is read.
 */
package com.prirator

/**
 * Operation modes are distinct consecutive integers from 0 to 4, so a new mode needs an unused
 * value.
 */
const val DocOpsNormalMode = 0

const val DocOpsSaveMode = 1

const val DocOpsCopyMode = 2

const val DocOpsMoveMode = 3

const val DocOpsSelectMode = 4

const val InviteInternalMember = 0

const val InviteExternalMember = 1

const val FILE_TYPE_OTHER = "other"

const val FILE_TYPE_IMAGE = "image"

const val FILE_TYPE_AUDIO = "audio"

const val FILE_TYPE_VIDEO = "video"


/**
 * The constant named for plain files holds the value text, so checks against it match that string.
 */
const val FILE_TYPE_FILE = "text"

const val FILE_TYPE_APPLICATION = "application"

const val FILE_TYPE_ARCHIVE = "archive"

const val VolumeTypeOrg = "org"

const val VolumeTypeEmployee = "employee"

const val VolumeTypeCustom = "custom"

const val VolumeTypeDiscussion = "discussion"

const val VolumeTypeOrgDiscussion = "org_discussion"

const val VolumeTypeTemplateDiscussion = "template_discussion"

const val SendDocTypeLink = "link"

const val SendDocTypeForwardCopy = "forward_copy"

const val ADD_FAVORITE_TYP = "favorite"

const val ADD_RECENT_USAGE_TYPE = "recently_usage"

/**
 * Regex source with three bracketed alternatives, two written as surrogate pairs; backslashes are
 * doubled so the regex engine, not the Kotlin compiler, receives the escape sequences.
 */
const val sEmojiRex = "\"[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]\""

/**
 * Each alternative is a one-character class covering backslash, slash, question mark, asterisk,
 * double quote, pipe, colon, angle brackets or space, so every match is exactly one such
 * character.
 */
const val sOtherRex = "[\\\\]|[\\/]|[\\?]|[\\*]|[\\\"]|[\\|]|[\\:]|[\\<]|[\\>]|[\\?]|[ ]"


/**
 * Tab identifiers equal their own names, so an id passed around reads back as the constant name.
 */
const val TAB_ID_MY = "TAB_ID_MY"

const val TAB_ID_RELATIVE = "TAB_ID_RELATIVE"

const val TAB_ID_RECENT = "TAB_ID_RECENT"

const val TAB_ID_FAVORITE = "TAB_ID_FAVORITE"

const val TAB_ID_SHARE_SPACE = "TAB_ID_SHARE_SPACE"

const val TAB_ID_RECENT_AND_FAVORITE = "TAB_ID_RECENT_AND_FAVORITE"

const val TAB_ID_SHARE_SPACE_AND_RELATIVE = "TAB_ID_SHARE_SPACE_AND_RELATIVE"

const val TAB_ID_DIR = "TAB_ID_DIR"



const val SHOW_RECENT_DOC_LIMIT = 5

const val IsNewVersion = false

/**
 * Request codes run from 10051 to 10061 without gaps; each is distinct, so a new code should take
 * 10062 or above to avoid a clash.
 */
const val REQUEST_CODE_DOC_DIR = 10051

const val REQUEST_CODE_OPS_DOC = 10052

const val REQUEST_CODE_TRASH = 10053

const val REQUEST_CODE_FILE_SELECT = 10054

const val REQUEST_CODE_USER_SELECT = 10055

const val REQUEST_CODE_SELECT_AUTH = 10056

const val REQUEST_CODE_ADD_MEMBER = 10057

const val REQUEST_CODE_SEARCH = 10058

const val REQUEST_CODE_RE_SHARE = 10059

const val REQUEST_CODE_OPS_DOC_ROLES = 10060

const val REQUEST_CODE_RESET_DOC = 10061

/**
 * Intent keys equal their names; sender and receiver must use the same constant for a value to be
 * found.
 */
const val INTENT_DOC_PARAMS = "INTENT_DOC_PARAMS"

const val INTENT_VOLUME_PARAMS = "INTENT_VOLUME_PARAMS"

const val INTENT_VOLUME_TAG_PARAMS = "INTENT_VOLUME_TAG_PARAMS"

const val INTENT_HIDE_TITLE_BAR = "INTENT_HIDE_TITLE_BAR"

const val INTENT_DOC_IS_DIR_PATH = "INTENT_DOC_IS_DIR_PATH"

const val INTENT_DOC_OPS_PARAMS = "INTENT_DOC_OPS_PARAMS"

const val INTENT_DOC_SAVE_MESSAGE = "INTENT_DOC_SAVE_MESSAGE"

const val INTENT_MOVE_MODE = "INTENT_MOVE_MODE"

const val INTENT_DISMISS_ACTIVITY = "INTENT_DISMISS_ACTIVITY"

const val INTENT_DOC_SHARE_LINK = "INTENT_DOC_SHARE_LINK"

const val INTENT_DOC_SHARE_NAME = "INTENT_DOC_SHARE_NAME"

const val INTENT_DOC_SHARE_PASSWORD = "INTENT_DOC_SHARE_PASSWORD"


const val INTENT_DOC_HISTORY_ID = "INTENT_DOC_HISTORY_ID"

const val INTENT_ADD_MEMBER_TYPE = "INTENT_ADD_MEMBER_TYPE"

const val INTENT_DOC_DIR_SHOW_SET_HEADER = "INTENT_DOC_DIR_SHOW_SET_HEADER"

const val INTENT_OPEN_FILE_PATH = "INTENT_OPEN_FILE_PATH"

const val INTENT_IS_GLOBAL_SEARCH = "INTENT_IS_GLOBAL_SEARCH"

const val INTENT_SELECTED_DOC_ROLE = "INTENT_SELECTED_DOC_ROLE"

const val INTENT_VOLUME_INFO = "INTENT_VOLUME_INFO"

const val INTENT_RESULT_RELOAD_LOCAL_DATA = "INTENT_RESULT_RELOAD_LOCAL_DATA"

const val INTENT_REFRESH_MORE_RED_DOT_COUNT = "INTENT_REFRESH_MORE_RED_DOT_COUNT"

const val INTENT_CHECK_ROLE_PARAMS = "INTENT_CHECK_ROLE_PARAMS"

const val INTENT_VOLUME_ACL = "INTENT_VOLUME_ACL"

const val INTENT_SHOW_EXPAND = "INTENT_SHOW_EXPAND"

const val EXTEND_KEY_RESET_ITEM_ID = "EXTEND_KEY_RESET_ITEM_ID"

const val EXTEND_KEY_IS_RESET_DOC = "EXTEND_KEY_IS_RESET_DOC"

const val EXTEND_KEY_HISTORY_ID = "EXTEND_KEY_HISTORY_ID"

const val EXTENSION_KEY_MD5 = "EXTENSION_KEY_MD5"

/**
 * Print option values are mixed-case words, so a plain equals check against them is
 * case-sensitive.
 */
const val Print_Portrait = "Portrait"
const val Print_Landscape = "Landscape"
const val Print_Mono = "Mono"
const val Print_Color = "Color"
const val Print_Simplex = "Simplex"
const val Print_Vertical = "Vertical"
const val Print_Horizontal = "Horizontal"
const val Print_A4 = "A4"
const val Print_A3 = "A3"

const val ShowDocDetailType = "DocType"
const val ShowDocTransferType = "DocTransferType"
const val ShowDocCollectionType = "DocCollectionType"
const val ShowDocShareType = "DocType"
const val ShowVolumeShareType = "VolumeType"

const val DOC_SELECT_SINGLE_FILE_UPDATE = "DOC_SELECT_SINGLE_FILE_UPDATE"
const val DOC_UPDATE_FILE_EXTENSION = "DOC_UPDATE_FILE_EXTENSION"

const val DocItemAdapterShareType = "Share"
const val DocItemAdapterRecentUseType = "RecentUse"
const val DocItemAdapterFavoriteType = "Favorite"
const val DocItemAdapterCommonType = "Common"

const val ACTION_REFRESH_MORE_DOT = "ACTION_REFRESH_MORE_DOT"
const val ACTION_REFRESH_TRANSFER_DOT = "ACTION_REFRESH_TRANSFER_DOT"

/**
 * CheckSpaceTypeMy repeats the employee volume tag, while the custom entry is one string
 * containing spaces, not two values.
 */
const val CheckSpaceTypeMy = "employee"
const val CheckSpaceTypeRelative = "relative"
const val CheckSpaceTypeCustom = "custom and org"

const val RECEIVER_EXPIRING_REFRESH = "RECEIVER_EXPIRING_REFRESH"
const val RECEIVER_ACTION_REFRESH = "RECEIVER_ACTION_REFRESH"
