// Stand-in servers for FastVPN: Amazon DynamoDB (dynalite, in memory, with the tables of
// src/main/dynamodb/tables.json) and the replacement of the backend http://api.backend.example:
// POST /getprofiles (line lists from profiles.json), POST /getpurchase (unpaid unless the token was
// registered) and POST /registerpurchase (used only by tests). Prints "ready" once both listen.
const http = require('http')
const dynalite = require('dynalite')
const tables = require('../../src/main/dynamodb/tables.json')
const data = require('./profiles.json')

const dynamoPort = +(process.env.DYNAMO_PORT || 4567)
const backendPort = +(process.env.BACKEND_PORT || 8765)
const purchases = {} // purchase token -> expiry time (epoch ms string)

function dynamo (target, body) {
  return new Promise((resolve, reject) => {
    const req = http.request({ host: '127.0.0.1', port: dynamoPort, method: 'POST', headers: {
      'Content-Type': 'application/x-amz-json-1.0',
      'X-Amz-Target': 'DynamoDB_20120810.' + target,
      'X-Amz-Date': '20200101T000000Z',
      // dynalite checks only the shape of the signature
      Authorization: 'AWS4-HMAC-SHA256 Credential=local/20200101/us-east-1/dynamodb/aws4_request, '
        + 'SignedHeaders=host, Signature=0',
    } }, res => {
      let text = ''
      res.on('data', d => { text += d })
      res.on('end', () => res.statusCode == 200 ? resolve(JSON.parse(text)) : reject(new Error(text)))
    })
    req.on('error', reject)
    req.end(JSON.stringify(body))
  })
}

const backend = http.createServer((req, res) => {
  let body = ''
  req.on('data', d => { body += d })
  req.on('end', () => {
    const form = new URLSearchParams(body)
    let answer
    if (req.url == '/getprofiles') {
      answer = {
        responcecode: 1,
        profilechange: data.lastupdatetime > form.get('lastupdateprofile'),
        profiles: JSON.stringify(data.profiles),
        lastupdatetime: data.lastupdatetime,
        port: 32095,
        freeprofilechange: data.lastupdatefreetime > form.get('lastupdatefreeprofile'),
        freeprofiles: JSON.stringify(data.freeprofiles),
        lastupdatefreetime: data.lastupdatefreetime,
      }
    } else if (req.url == '/getpurchase') {
      const expiry = purchases[form.get('purchasetoken')]
      answer = expiry ? { expirytime: expiry, autoRenewing: true } : { autoRenewing: false }
    } else if (req.url == '/registerpurchase') {
      purchases[form.get('purchasetoken')] = form.get('expirytime')
      answer = {}
    } else {
      res.writeHead(404)
      return res.end()
    }
    res.writeHead(200, { 'Content-Type': 'application/json' })
    res.end(JSON.stringify(answer))
  })
})

async function main () {
  await new Promise(resolve => dynalite({ createTableMs: 0 }).listen(dynamoPort, '127.0.0.1', resolve))
  for (const table of tables) await dynamo('CreateTable', table)
  for (const table of tables) {
    while ((await dynamo('DescribeTable', { TableName: table.TableName })).Table.TableStatus != 'ACTIVE') {
      await new Promise(resolve => setTimeout(resolve, 10))
    }
  }
  await new Promise(resolve => backend.listen(backendPort, '127.0.0.1', resolve))
  console.log('ready')
}

main().catch(err => {
  console.error(err)
  process.exit(1)
})
