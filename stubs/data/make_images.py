#!/usr/bin/env python3
# Stand-in for the app's server: one-off script that made the plain placeholder images in images/
# (solid colours, transparent photo windows in the templates). Run once; the images are committed.
import json, os, struct, zlib

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(HERE, "images")


def png(path, width, height, colour, inside=None, back=None):
    """1-bit palette PNG: index 1 = colour, index 0 = back (None = transparent).
    inside(x, y) -> True where the colour is drawn (default: everywhere)."""
    rgb = bytes.fromhex(colour)
    bg = bytes.fromhex(back) if back else b"\x00\x00\x00"
    rows = bytearray()
    for y in range(height):
        rows.append(0)
        bits = 0
        line = bytearray()
        for x in range(width):
            bit = 1 if (inside is None or inside(x, y)) else 0
            bits = (bits << 1) | bit
            if x % 8 == 7:
                line.append(bits)
                bits = 0
        if width % 8:
            line.append(bits << (8 - width % 8))
        rows += line

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)

    data = b"\x89PNG\r\n\x1a\n"
    data += chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 1, 3, 0, 0, 0))
    data += chunk(b"PLTE", bg + rgb)
    if back is None:
        data += chunk(b"tRNS", b"\x00\xff")
    data += chunk(b"IDAT", zlib.compress(bytes(rows), 9))
    data += chunk(b"IEND", b"")
    with open(os.path.join(OUT, path), "wb") as f:
        f.write(data)


def windows(photos, scale=1.0):
    rects = [((p["photo_x"] - p["photo_width"] / 2) * scale, (p["photo_y"] - p["photo_height"] / 2) * scale,
              (p["photo_x"] + p["photo_width"] / 2) * scale, (p["photo_y"] + p["photo_height"] / 2) * scale)
             for p in photos]
    return lambda x, y: not any(l <= x < r and t <= y < b for (l, t, r, b) in rects)


def main():
    os.makedirs(OUT, exist_ok=True)
    for t in json.load(open(os.path.join(HERE, "templates.json")))["template"]:
        w, h = (1748, 1181) if t["direction"] == "LANDSCAPE" else (1181, 1748)
        png("template_%d.png" % t["template_id"], w, h, t["color"], windows(t["photos"]))
        png("template_%d_thumb.png" % t["template_id"], w // 10, h // 10, t["color"], windows(t["photos"], 0.1))
    colours = ["D93A3A", "E0A030", "3A8AD9", "E070A0", "40A060", "909090"]
    for c in json.load(open(os.path.join(HERE, "stamps.json")))["stamp_categories"]:
        for s in c["stamps"]:
            w, h = s["width"], s["height"]
            disc = lambda x, y, w=w, h=h: ((x - w / 2) / (w / 2)) ** 2 + ((y - h / 2) / (h / 2)) ** 2 <= 1
            png(s["image"], w, h, colours[(s["stamp_id"] - 1) % len(colours)], disc)
    png("news_1.png", 160, 90, "F0C060")
    png("news_2.png", 160, 90, "60A0F0")
    png("taste.png", 64, 64, "C0C0E0")
    png("badge.png", 96, 40, "E04040")
    png("placeholder.png", 32, 32, "B0B0B0")
    png("address_side.png", 118, 175, "FFFFFF")
    png("qrcode.png", 66, 66, "000000", lambda x, y: (x // 6 + y // 6) % 2 == 0, "FFFFFF")


if __name__ == "__main__":
    main()
