-- Upgrade script (designkit, from version 2): adds every table of version 9 that the older database lacks.
-- Tables that exist are kept as they are.

CREATE TABLE IF NOT EXISTS account (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    device_id TEXT,
    session_id TEXT,
    logged_in INTEGER NOT NULL DEFAULT 0,
    login_id TEXT,
    password TEXT
);

CREATE TABLE IF NOT EXISTS cart (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    cart_id TEXT,
    quantity INTEGER NOT NULL DEFAULT 0,
    timestamp INTEGER,
    update_date INTEGER
);

CREATE TABLE IF NOT EXISTS default_stamp (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    stamp_id INTEGER,
    template_detail_id INTEGER,
    center_x INTEGER,
    center_y INTEGER,
    scale REAL,
    rotation REAL,
    stamp_url TEXT,
    sort_order INTEGER
);

CREATE TABLE IF NOT EXISTS document (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    api_design_id INTEGER,
    orientation INTEGER,
    paper_type INTEGER,
    thumbnail_url TEXT,
    order_flag INTEGER NOT NULL DEFAULT 0,
    display_flag INTEGER NOT NULL DEFAULT 1,
    deleted INTEGER NOT NULL DEFAULT 0,
    create_date INTEGER,
    update_date INTEGER
);

CREATE TABLE IF NOT EXISTS favorite_template (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    template_id INTEGER NOT NULL,
    synced INTEGER NOT NULL DEFAULT 0,
    deleted INTEGER NOT NULL DEFAULT 0,
    create_date INTEGER
);

CREATE TABLE IF NOT EXISTS handprint (
    id INTEGER PRIMARY KEY,
    thumbnail_url TEXT,
    handprint_url TEXT,
    width INTEGER,
    height INTEGER,
    deletable INTEGER NOT NULL DEFAULT 1,
    deleted INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS image_placeholder (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    template_detail_id INTEGER,
    api_id INTEGER,
    position_left INTEGER,
    position_top INTEGER,
    width INTEGER,
    height INTEGER
);

CREATE TABLE IF NOT EXISTS news (
    id INTEGER PRIMARY KEY,
    image_url TEXT,
    subject TEXT,
    publish_date INTEGER,
    important_flag INTEGER NOT NULL DEFAULT 0,
    fix_flag INTEGER NOT NULL DEFAULT 0,
    confirmed INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS stamp_category (
    id INTEGER PRIMARY KEY,
    category_name TEXT,
    sort_order INTEGER
);

CREATE TABLE IF NOT EXISTS stamp (
    id INTEGER PRIMARY KEY,
    stamp_category_id INTEGER,
    stamp_name TEXT,
    thumbnail_url TEXT,
    stamp_url TEXT,
    width INTEGER,
    height INTEGER,
    sort_order INTEGER,
    display_flag INTEGER NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS stamp_history (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    stamp_id INTEGER NOT NULL,
    last_used INTEGER
);

CREATE TABLE IF NOT EXISTS subcategory_template (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    api_subcategory_id INTEGER,
    template_id INTEGER,
    sort_order INTEGER
);

CREATE TABLE IF NOT EXISTS taste_template (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    taste_id INTEGER,
    template_id INTEGER
);

CREATE TABLE IF NOT EXISTS template_category (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    api_category_id INTEGER,
    category_name TEXT,
    sort_order INTEGER
);

CREATE TABLE IF NOT EXISTS template (
    id INTEGER PRIMARY KEY,
    api_category_id INTEGER,
    orientation INTEGER,
    photoframe INTEGER NOT NULL DEFAULT 0,
    remarks TEXT,
    thumbnail_url TEXT,
    thumbnail_bg_color INTEGER,
    rank_order INTEGER,
    display_flag INTEGER NOT NULL DEFAULT 1,
    quicksearch_flag INTEGER NOT NULL DEFAULT 0,
    photoframe_count INTEGER,
    template_group_id INTEGER,
    message_volume INTEGER,
    recommend_order INTEGER
);

CREATE TABLE IF NOT EXISTS template_detail (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    template_id INTEGER,
    paper_type INTEGER,
    default_font_face INTEGER,
    default_text_color_id INTEGER,
    default_text_size REAL,
    default_text_alignment INTEGER,
    default_text_value TEXT,
    text_color_ids TEXT,
    text_direction INTEGER,
    default_dialog_message TEXT,
    image_url TEXT
);

CREATE TABLE IF NOT EXISTS template_paper_type (
    template_id INTEGER NOT NULL,
    paper_type INTEGER NOT NULL,
    price INTEGER,
    PRIMARY KEY (template_id, paper_type)
);

CREATE TABLE IF NOT EXISTS template_subcategory (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    api_category_id INTEGER,
    api_subcategory_id INTEGER,
    subcategory_name TEXT,
    sort_order INTEGER
);

CREATE TABLE IF NOT EXISTS template_taste (
    id INTEGER PRIMARY KEY,
    taste_name TEXT
);

CREATE TABLE IF NOT EXISTS text_history (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    text TEXT,
    last_used INTEGER
);

CREATE TABLE IF NOT EXISTS text_placeholder (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    template_detail_id INTEGER,
    api_id INTEGER,
    center_x INTEGER,
    center_y INTEGER,
    width INTEGER,
    height INTEGER,
    default_text_alignment INTEGER,
    default_text_value TEXT
);
