#!/usr/bin/env python3
"""Stand-in for the print API server (the real one can't be had). Python 3 standard library only.

Usage: python3 stubs/api_server.py PORT      (binds 127.0.0.1:PORT)

It serves the catalog in stubs/catalog.json and the placeholder images in stubs/images. Every answer is
computed from the request and the catalog. Errors are JSON {"Error": "..."} with status 400 (bad or missing
parameter), 404 (unknown path, product id or SKU).

Query parameters countryCode (default US) and currencyCode (default USD) apply to every product call:
prices are converted with the catalog's Currencies (an unknown currency is a 400) and shipping comes from
its Shipping table (an unknown country uses the "*" entry). Image and template URLs are absolute, made
from the request's Host header.

GET  /products
     -> {"Products": [{"Id": int, "Name": str, "ProductImages": [{"Url": str, "Types": [str]}],
         "PriceInfo": PRICE (lowest variant price), "RetailPrice": PRICE | null,
         "Info": [{"ContentType": "Text" | "List", "Key": str | null, "Content": [str]}], "IsComingSoon": bool}]}
GET  /productvariants?productId=N
     -> {"ProductVariants": [{"Sku": str, "Options": [{"Name": str, "Value": str}], "MaxImages": int,
         "PriceInfo": PRICE}], "ProductOptions": [{"Name": str, "Values": [str]}]}
GET  /productbuildinfo?sku=S
     -> {"Options": [{"Name": str, "Spaces": [{"Index": int, "Description": str, "Width": n, "Height": n,
         "TemplateUrl": str | null, "Layers": [{"Id": str, "Type": "Image" | "Text" | "Background",
         "X": n, "Y": n, "Width": n, "Height": n}]}]}]}   (a variant with "BuildOptions" of its own in the
         catalog gets those instead of its product's; PHONECASE-C-GLOSSY has none)
GET  /shippriceestimate?productId=N
     -> {"EstShipDays": str, "MinPrice": PRICE | null}   (null for a product with free shipping)
POST /productreadymail   body {"Email": str, "ProductId": int}  -> {"Success": true}; the mail is recorded
GET  /productreadymail   -> {"Mails": [{"Email": str, "ProductId": int}, ...]}  (recorded since start)
GET  /images/<file>.png  -> the placeholder PNG

PRICE = {"Price": number, "FormattedPrice": str}, e.g. {"Price": 12.99, "FormattedPrice": "$12.99"}.
"""

import json
import os
import re
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
IMAGES = os.path.join(HERE, 'images')

with open(os.path.join(HERE, 'catalog.json'), encoding='utf-8') as f:
    CATALOG = json.load(f)

PRODUCTS = {p['Id']: p for p in CATALOG['Products']}
# A variant's own BuildOptions, where it has them, replace its product's.
SKUS = {v['Sku']: v.get('BuildOptions', p['BuildOptions']) for p in CATALOG['Products'] for v in p['Variants']}

MAILS = []
MAILS_LOCK = threading.Lock()


class ApiError(Exception):
    def __init__(self, status, message):
        Exception.__init__(self, message)
        self.status = status
        self.message = message


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.0'

    def log_message(self, fmt, *args):
        pass

    # ---- helpers

    def send_json(self, status, obj):
        body = json.dumps(obj).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def base_url(self):
        return 'http://%s' % (self.headers.get('Host') or '%s:%d' % self.server.server_address)

    def image_url(self, name):
        return None if name is None else '%s/images/%s' % (self.base_url(), name)

    def param(self, query, name, default=None):
        values = query.get(name)
        if not values or values[0] == '':
            if default is None:
                raise ApiError(400, 'Missing parameter %s' % name)
            return default
        return values[0]

    def product_param(self, query):
        value = self.param(query, 'productId')
        try:
            product_id = int(value)
        except ValueError:
            raise ApiError(400, 'productId is no number: %s' % value)
        if product_id not in PRODUCTS:
            raise ApiError(404, 'Unknown product id %d' % product_id)
        return PRODUCTS[product_id]

    def currency(self, query):
        code = self.param(query, 'currencyCode', 'USD').upper()
        if code not in CATALOG['Currencies']:
            raise ApiError(400, 'Unknown currency %s' % code)
        return CATALOG['Currencies'][code]

    @staticmethod
    def price(usd, currency):
        amount = round(usd * currency['Rate'], 2)
        return {'Price': amount, 'FormattedPrice': '%s%.2f' % (currency['Symbol'], amount)}

    # ---- answers

    def products(self, query):
        currency = self.currency(query)
        out = []
        for p in CATALOG['Products']:
            out.append({
                'Id': p['Id'],
                'Name': p['Name'],
                'ProductImages': [{'Url': self.image_url(i['File']), 'Types': i['Types']} for i in p['Images']],
                'PriceInfo': self.price(min(v['Price'] for v in p['Variants']), currency),
                'RetailPrice': None if p['RetailPrice'] is None else self.price(p['RetailPrice'], currency),
                'Info': p['Info'],
                'IsComingSoon': p['IsComingSoon'],
            })
        return {'Products': out}

    def product_variants(self, query):
        product = self.product_param(query)
        currency = self.currency(query)
        return {
            'ProductVariants': [{'Sku': v['Sku'], 'Options': v['Options'], 'MaxImages': v['MaxImages'],
                                 'PriceInfo': self.price(v['Price'], currency)} for v in product['Variants']],
            'ProductOptions': product['ProductOptions'],
        }

    def product_build_info(self, query):
        sku = self.param(query, 'sku')
        if sku not in SKUS:
            raise ApiError(404, 'Unknown SKU %s' % sku)
        options = []
        for option in SKUS[sku]:
            spaces = []
            for s in option['Spaces']:
                spaces.append({'Index': s['Index'], 'Description': s['Description'], 'Width': s['Width'],
                               'Height': s['Height'], 'TemplateUrl': self.image_url(s['Template']),
                               'Layers': s['Layers']})
            options.append({'Name': option['Name'], 'Spaces': spaces})
        return {'Options': options}

    def ship_price_estimate(self, query):
        product = self.product_param(query)
        currency = self.currency(query)
        country = self.param(query, 'countryCode', 'US').upper()
        shipping = CATALOG['Shipping'].get(country, CATALOG['Shipping']['*'])
        return {'EstShipDays': shipping['Days'],
                'MinPrice': None if product['FreeShipping'] else self.price(shipping['Price'], currency)}

    def record_mail(self):
        length = int(self.headers.get('Content-Length') or 0)
        try:
            body = json.loads(self.rfile.read(length).decode('utf-8'))
        except ValueError:
            raise ApiError(400, 'Body is no JSON')
        if not isinstance(body, dict):
            raise ApiError(400, 'Body is no JSON object')
        email = body.get('Email')
        product_id = body.get('ProductId')
        if not isinstance(email, str) or '@' not in email:
            raise ApiError(400, 'Missing or bad Email')
        if not isinstance(product_id, int) or product_id not in PRODUCTS:
            raise ApiError(404, 'Unknown product id %s' % product_id)
        with MAILS_LOCK:
            MAILS.append({'Email': email, 'ProductId': product_id})
        return {'Success': True}

    def image(self, name):
        if not re.fullmatch(r'[A-Za-z0-9_.-]+\.png', name):
            raise ApiError(404, 'Unknown image %s' % name)
        path = os.path.join(IMAGES, name)
        if not os.path.isfile(path):
            raise ApiError(404, 'Unknown image %s' % name)
        with open(path, 'rb') as f:
            data = f.read()
        self.send_response(200)
        self.send_header('Content-Type', 'image/png')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    # ---- dispatch

    def handle_request(self, method):
        url = urlsplit(self.path)
        path = url.path.rstrip('/') or '/'
        query = parse_qs(url.query)
        try:
            if method == 'GET' and path.startswith('/images/'):
                self.image(path[len('/images/'):])
                return
            routes = {
                ('GET', '/products'): self.products,
                ('GET', '/productvariants'): self.product_variants,
                ('GET', '/productbuildinfo'): self.product_build_info,
                ('GET', '/shippriceestimate'): self.ship_price_estimate,
            }
            if (method, path) in routes:
                self.send_json(200, routes[(method, path)](query))
            elif (method, path) == ('POST', '/productreadymail'):
                self.send_json(200, self.record_mail())
            elif (method, path) == ('GET', '/productreadymail'):
                with MAILS_LOCK:
                    self.send_json(200, {'Mails': list(MAILS)})
            else:
                raise ApiError(404, 'Unknown path %s %s' % (method, path))
        except ApiError as e:
            self.send_json(e.status, {'Error': e.message})

    def do_GET(self):
        self.handle_request('GET')

    def do_POST(self):
        self.handle_request('POST')


def main():
    if len(sys.argv) != 2:
        sys.stderr.write('usage: python3 api_server.py PORT\n')
        sys.exit(2)
    server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler)
    server.daemon_threads = True
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
